/*
 * Low-bandwidth video rendition; unlike the other size classes, its width and height are strings.
 */
package com.torleno.instastorage.service.response;

public class LowBandwidth {
    public String url;

    public String width;

    public String height;
}
