/*
 * Three video renditions of a media item: low bandwidth, low resolution and standard resolution.
 */
package com.torleno.instastorage.service.response;

public class Videos {
    public LowBandwidth low_bandwidth;

    public LowResolution low_resolution;

    public StandardResolution standard_resolution;
}
