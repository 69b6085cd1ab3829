/*
 * Thumbnail rendition of an image, with a url and integer width and height.
 */
package com.torleno.instastorage.service.response;

public class Thumbnail {
    public int width;

    public String url;

    public int height;
}
