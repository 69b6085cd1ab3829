/*
 * One shape serves both answers. An owner entry fills id, username, full_name and profile_picture,
 * while a search answer fills data with users, and getId then gives each user's id.
 */
package com.torleno.instastorage.service.response;

import java.util.List;

/**
 * Gson target for a media entry's owner, and for the user-search answer, whose data holds the
 * matching users.
 */
public class User {
    public String id;
    public String username;
    public String full_name;
    public String profile_picture;
    public List<User> data;

    public List<User> getData() {
        return data;
    }

    public String getId() {
        return id;
    }
}
