/*
 * Low-resolution rendition with a url and integer width and height, used by both Image and Videos.
 */
package com.torleno.instastorage.service.response;

public class LowResolution {
    public int width;

    public String url;

    public int height;
}
