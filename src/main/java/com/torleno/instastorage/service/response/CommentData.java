/*
 * One comment, with its author, creation time, text and id as Gson fills them.
 */
package com.torleno.instastorage.service.response;

public class CommentData {
    public CommentFrom from;

    public String created_time;

    public String text;

    public String id;
}
