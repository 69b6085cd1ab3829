/*
 * Builds the request addresses once, when the class loads. Each path is joined to the base and the
 * client id, and the before/after pieces wrap a tag, a user id or search text. For example, tag
 * "forest" gives urlBeforeTag + "forest" + urlAfterTag.
 */
package com.torleno.instastorage.commons;

/**
 * Media API addresses. The base address is the real API's unless the system property
 * "instastorage.api" names another one.
 */
public class TContants {

    /**
     * The property is read at class load, so it must be set before TContants is first used.
     */
    private static final String urlBase = System.getProperty("instastorage.api", "https://api.instagram.com/v1");
    private static final String clientId = "client_id=XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX";

    public static final String urlPopuler = urlBase + "/media/popular?" + clientId;
    public static final String urlBeforeTag = urlBase + "/tags/";
    public static final String urlAfterTag = "/media/recent?" + clientId;
    public static final String urlBeforeUser = urlBase + "/users/";
    public static final String urlBeforeUserId = urlBase + "/users/search?q=";
    public static final String urlAfterUser = "&" + clientId;

    public static final String tag_json_obj = "jobj_req";
}
