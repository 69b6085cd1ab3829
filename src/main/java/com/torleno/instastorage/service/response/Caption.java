/*
 * Gson target for a media item's caption: its author, time, text and id.
 */
package com.torleno.instastorage.service.response;

public class Caption {
    public CommentFrom from;

    public String created_time;

    public String text;

    public String id;
}
