/*
 * Swaps DownloadManager.Request's public-directory destination under Robolectric. The directory
 * named by dirType is made under the external storage root, and subPath is resolved from it
 * through the shadow's setDestinationFromBase. This matches the Instastore/… paths FullScreenTest
 * expects.
 */
package com.torleno.instastorage;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * Gives the host what Android does for an app that targets an SDK below 29: a public-directory
 * destination is a folder under external storage, whatever its name.
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {

    @RealObject
    private DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirType);
        // The directory must exist before the destination is set under it.
        dir.mkdirs();
        setDestinationFromBase(dir, subPath);
        // Returning the real request keeps the builder chain working.
        return request;
    }
}
