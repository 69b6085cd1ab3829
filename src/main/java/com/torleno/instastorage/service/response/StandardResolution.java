/*
 * Full-size rendition; its url is the value responseParser collects for each item.
 */
package com.torleno.instastorage.service.response;

public class StandardResolution {
    public int width;

    public String url;

    public int height;
}
