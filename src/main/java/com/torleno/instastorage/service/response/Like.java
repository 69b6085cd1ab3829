/*
 * Likes of a media item: the users who liked it and the total count.
 */
package com.torleno.instastorage.service.response;

public class Like {
    public LikesData[] data;

    public int count;
}
