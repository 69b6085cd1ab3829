/*
 * The three image sizes of a media item, each with a url, width and height.
 */
package com.torleno.instastorage.service.response;

public class Image {
    public LowResolution low_resolution;

    public Thumbnail thumbnail;

    public StandardResolution standard_resolution;
}
