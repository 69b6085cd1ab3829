/*
 * One liking user's profile picture, id, full name and username.
 */
package com.torleno.instastorage.service.response;

public class LikesData {
    public String profile_picture;

    public String id;

    public String full_name;

    public String username;
}
