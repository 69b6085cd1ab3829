/*
 * Gson target for a media item's comments: the entries and their total count.
 */
package com.torleno.instastorage.service.response;

public class Comment {
    public CommentData[] data;

    public int count;
}
