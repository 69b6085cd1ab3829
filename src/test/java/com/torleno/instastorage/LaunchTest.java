/*
 * Checks the start sequence. The splash shows its version and ripple, then after its 3 s delay
 * opens the product tour on first launch, or the main screen once "isShowTutorial" is "yes". It
 * opens nothing when left early or when offline. The main screen's menu moves between the search
 * and link pages.
 */
package com.torleno.instastorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.skyfishjy.library.RippleBackground;
import com.torleno.instastorage.activity.InstastoreActivty;
import com.torleno.instastorage.activity.InstastoreSplashActivty;
import com.torleno.instastorage.activity.ProductTourActivity;
import com.torleno.instastorage.commons.Commons;
import com.torleno.instastorage.fragment.ExportFragment;
import com.torleno.instastorage.fragment.UrlFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts the splash, lets its 3 s pass and gives the intent it started, if any. */
    static Intent passSplash() {
        InstastoreSplashActivty splash = Robolectric.buildActivity(InstastoreSplashActivty.class).setup().get();
        assertEquals("v 1.0", ((TextView) splash.findViewById(R.id.AboutVersionInfoTextView)).getText().toString());
        // The ripple is already running once setup has made the splash visible.
        assertTrue(((RippleBackground) splash.findViewById(R.id.content)).isRippleAnimationRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // This is null when the splash started nothing, as when offline.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheTourThenTheMainScreen() {
        Intent tour = passSplash();
        assertEquals(ProductTourActivity.class.getName(), tour.getComponent().getClassName());
        // The first launch records "yes", which later launches read to skip the tour.
        assertEquals("yes", Commons.getDefaults("isShowTutorial", RuntimeEnvironment.getApplication()));

        ProductTourActivity tourActivity = Robolectric.buildActivity(ProductTourActivity.class, tour).setup().get();
        tourActivity.findViewById(R.id.btnStart).performClick();
        // The one click both finishes the tour and starts the main screen.
        assertTrue(tourActivity.isFinishing());
        Intent main = shadowOf(tourActivity).getNextStartedActivity();
        assertEquals(InstastoreActivty.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void laterLaunchOpensTheMainScreen() {
        // Preset as a first launch would leave it.
        Commons.setDefaults("isShowTutorial", "yes", RuntimeEnvironment.getApplication());
        assertEquals(InstastoreActivty.class.getName(), passSplash().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashBeforeItsDelayOpensNothing() {
        // visible() would let the ripple's frames run the clock past the delay.
        ActivityController<InstastoreSplashActivty> splash = Robolectric.buildActivity(InstastoreSplashActivty.class)
                .create().start().postCreate(null).resume();
        // Back comes first, then the rest of the lifecycle down to destroy, all before the delay
        // ends.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Running past the delay after destroy starts nothing, so the pending start is dropped
        // when the splash is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void offlineShowsTheNoInternetDialogAndStays() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes Commons.isNetworkConnected false.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, the splash starts nothing even after its delay and shows the no-internet dialog
        // instead.
        assertNull(passSplash());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet_title),
                shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void mainScreenReachesTheSearchAndLinkPages() {
        // Built directly, without the splash, so it opens on the search page as on a fresh start.
        InstastoreActivty main = Robolectric.buildActivity(InstastoreActivty.class).setup().get();
        assertTrue(Screens.shown(main) instanceof ExportFragment);
        assertEquals(main.getString(R.string.search_page), main.getSupportActionBar().getTitle());

        // Menu clicks run through onOptionsItemSelected, and idling lets the fragment transaction
        // commit.
        shadowOf(main).clickMenuItem(R.id.action_url);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.shown(main) instanceof UrlFragment);
        assertEquals(main.getString(R.string.url_search_page), main.getSupportActionBar().getTitle());

        shadowOf(main).clickMenuItem(R.id.action_search);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.shown(main) instanceof ExportFragment);
    }
}
