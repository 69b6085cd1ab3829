/*
 * One media item from a reply's data array, filled by Gson, so the field names must match the JSON
 * keys exactly. responseParser reads images.standard_resolution.url from it, and getUserId reads
 * id.
 */
package com.torleno.instastorage.service.response;

import java.util.List;

public class Data {
    public String filter;

    public String created_time;

    public String link;

    public List<UserPhoto> users_in_photo;

    public Comment comments;

    public Caption caption;

    public String type;

    public Videos videos;

    public Like likes;

    public Image images;

    public String id;

    public List<String> tags;

    public User user;

    public String attribution;

    public Location location;



}
