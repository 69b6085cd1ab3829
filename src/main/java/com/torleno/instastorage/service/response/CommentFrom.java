/*
 * Author fields of a comment or caption, named exactly as the JSON keys.
 */
package com.torleno.instastorage.service.response;

public class CommentFrom {
    public String profile_picture;

    public String id;

    public String full_name;

    public String username;
}
