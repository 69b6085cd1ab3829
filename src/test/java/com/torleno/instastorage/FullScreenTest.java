/*
 * Drives the full-screen picture page against MediaApiServer. A picture is reached from a tag
 * search's grid or from a pasted page link. The tests then check downloads through Robolectric's
 * DownloadManager shadow, the ad counter in shared preferences, and the share chooser sent after
 * the download-complete broadcast. They also step back from the photo view one page at a time.
 * Each test builds a fresh main screen through Screens.main.
 */
package com.torleno.instastorage;

import static com.torleno.instastorage.Screens.await;
import static com.torleno.instastorage.Screens.search;
import static com.torleno.instastorage.Screens.shown;
import static com.torleno.instastorage.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.torleno.instastorage.activity.InstastoreActivty;
import com.torleno.instastorage.fragment.ExportFragment;
import com.torleno.instastorage.fragment.FullScreenFragment;
import com.torleno.instastorage.fragment.PhotoSlideFragment;
import com.torleno.instastorage.fragment.PictureListFragment;

import mediaapi.MediaApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * LegacyStorageRequest makes public-directory destinations plain folders under external storage,
 * so the expected file paths below hold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyStorageRequest.class)
public class FullScreenTest {

    private InstastoreActivty main;

    /** Searches "sunset" (teal, then red) and taps the second picture. */
    private void openRedFromTheGrid() throws Exception {
        main = Screens.main();
        search(main, "sunset", R.id.btnSearch);
        GridView grid = main.findViewById(R.id.gVPictureList);
        // Cells appear only after the answer comes back on a Volley thread, hence the wait rather
        // than a plain idle.
        await(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof FullScreenFragment);
        assertEquals(main.getString(R.string.download_and_share), main.getSupportActionBar().getTitle());
    }

    private void pressBack() {
        // A full press, down then up, is what the activity treats as back. Idling afterwards runs
        // the fragment pop.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private DownloadManager.Request lastDownload() {
        // The shadow keeps requests in order, so the highest index is the newest.
        return downloads().getRequest(downloads().getRequestCount() - 1);
    }

    private static File inInstastore(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Instastore/" + name);
    }

    @Test
    public void downloadSavesThePictureAndEveryThirdShowsTheAd() throws Exception {
        openRedFromTheGrid();
        await(() -> ((ImageView) main.findViewById(R.id.imPicture)).getDrawable() != null);
        // The "count" in "AdsCount" goes 1, 2 and then back to 0 on the third press, the press
        // that shows the ad.
        for (int expected : new int[] {1, 2, 0}) {
            main.findViewById(R.id.btnDownload).performClick();
            assertEquals(expected, main.getSharedPreferences("AdsCount", 0).getInt("count", -1));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The download_picture text appears once the queued main-thread work has run.
        assertTrue(shows(main, main.getString(R.string.download_picture)));
        assertTrue(shadowOf(lastDownload()).getUri().toString().endsWith("/pictures/red.png"));
        assertEquals(Uri.fromFile(inInstastore("instastorage-pic.jpeg")), shadowOf(lastDownload()).getDestination());
    }

    @Test
    public void shareDownloadsTheShareFileAndOffersItOnceComplete() throws Exception {
        openRedFromTheGrid();
        File earlier = inInstastore("instastorage-share.jpeg");
        earlier.getParentFile().mkdirs();
        // An empty file under the share name plays a file left by an earlier share.
        assertTrue(earlier.createNewFile());
        main.findViewById(R.id.btnShare).performClick();
        assertFalse(earlier.exists()); // else the download would land under another name
        Uri shareFile = Uri.fromFile(earlier);
        assertEquals(shareFile, shadowOf(lastDownload()).getDestination());
        // There is no chooser yet, because sharing waits for the download to finish.
        assertNull(shadowOf(main).getNextStartedActivity());

        // The broadcast carries count minus one as the download id, taking the shadow to number
        // requests from 0.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) downloads().getRequestCount() - 1));
        shadowOf(Looper.getMainLooper()).idle();
        // Completing the download sends a chooser titled "Share to", wrapped around a share intent
        // whose stream is the downloaded file.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share to", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(shareFile, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void photoViewHidesTheActionBarAndBackStepsOutOneScreenAtATime() throws Exception {
        openRedFromTheGrid();
        // ivFullScreen opens the photo view, which hides the action bar.
        main.findViewById(R.id.ivFullScreen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof PhotoSlideFragment);
        assertFalse(main.getSupportActionBar().isShowing());
        await(() -> ((ImageView) main.findViewById(R.id.ivPhoto)).getDrawable() != null);

        // Each back pops one page: the photo view, then the full-screen page, then the picture
        // list, ending on the search page. The action bar returns with the full-screen page.
        pressBack();
        assertTrue(shown(main) instanceof FullScreenFragment);
        assertTrue(main.getSupportActionBar().isShowing());
        pressBack();
        assertTrue(shown(main) instanceof PictureListFragment);
        pressBack();
        assertTrue(shown(main) instanceof ExportFragment);
    }

    @Test
    public void pictureLinkOpensThePagesPicture() throws Exception {
        main = Screens.main();
        shadowOf(main).clickMenuItem(R.id.action_url);
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing with an empty field shows the empty_url_error text.
        main.findViewById(R.id.btnUrl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(main, main.getString(R.string.empty_url_error)));

        // ensureStarted gives the server's base address. With "/v1" swapped for "/p/none/" it
        // addresses a page on the same server, one that carries no picture link.
        String base = MediaApiServer.ensureStarted();
        ((EditText) main.findViewById(R.id.etShared)).setText(base.replace("/v1", "/p/none/"));
        main.findViewById(R.id.btnUrl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnDownload).performClick(); // the page had no picture link
        assertEquals(0, downloads().getRequestCount());
        // Back returns to the link page for the next address.
        pressBack();

        ((EditText) main.findViewById(R.id.etShared)).setText(base.replace("/v1", "/p/Ca7/"));
        // The "/p/Ca7/" page's picture link leads to teal.png, which the full-screen page then
        // downloads and shows.
        main.findViewById(R.id.btnUrl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof FullScreenFragment);
        main.findViewById(R.id.btnDownload).performClick();
        assertTrue(shadowOf(lastDownload()).getUri().toString().endsWith("/pictures/teal.png"));
        await(() -> ((ImageView) main.findViewById(R.id.imPicture)).getDrawable() != null);
    }
}
