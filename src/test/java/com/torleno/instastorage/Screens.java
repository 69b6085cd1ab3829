/*
 * Gives the tests one way to open the main screen and read its state. main starts the server and
 * builds a fresh InstastoreActivty, and await and search drive the main looper. grid, shown, names
 * and shows read what is on screen without asserting.
 */
package com.torleno.instastorage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.torleno.instastorage.activity.InstastoreActivty;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import mediaapi.MediaApiServer;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: the main screen against the media API stand-in, and what a screen shows. */
public final class Screens {

    static InstastoreActivty main() throws Exception {
        MediaApiServer.ensureStarted();
        Crouton.cancelAllCroutons(); // the croutons queued by earlier tests' activities

        return Robolectric.buildActivity(InstastoreActivty.class).setup().get();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds of real time, since the answers come from Volley's own
        // threads.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Both clocks advance. 10 ms of looper clock runs posted and delayed tasks, and 10 ms
            // of sleep lets the network threads deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    static void search(Activity activity, String text, int button) {
        ((EditText) activity.findViewById(R.id.etLabel)).setText(text);
        activity.findViewById(button).performClick();
        // Idling runs what the click posted, such as the fragment change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid's pictures by file name, in the grid's order. */
    static List<String> grid(Activity activity) {
        List<String> urls = new ArrayList<>();
        GridView grid = activity.findViewById(R.id.gVPictureList);
        // With no grid or no adapter, the list stays empty.
        for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            urls.add((String) grid.getAdapter().getItem(i));
        }
        return names(urls);
    }

    /** The page that the main screen's container shows. */
    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The pictures' file names. */
    public static List<String> names(List<String> urls) {
        List<String> names = new ArrayList<>();
        for (String url : urls) {
            // Keeps the text after the last '/', so ".../pictures/red.png" gives "red.png". With
            // no '/', lastIndexOf gives -1 and the whole url is kept.
            names.add(url.substring(url.lastIndexOf('/') + 1));
        }
        return names;
    }

    /** Whether a shown TextView in the activity's window has this text. */
    static boolean shows(Activity activity, String text) {
        // Starts from the decor view, so the whole window is searched, not just the content view.
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // Only an exact, whole-text match counts, and only on a view that is shown.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        // Searches depth-first, and the first match ends the search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
