/*
 * Latitude and longitude of a media item, which Gson parses as floats.
 */
package com.torleno.instastorage.service.response;

public class Location {
    public float latitude;

    public float longitude;
}
