/*
 * Walks the app screen by screen until no further activity is started, printing each screen's
 * class, action-bar title and shown texts. It never fails on content, only on exceptions.
 */
package com.torleno.instastorage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mediaapi.MediaApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's start, with Robolectric as its host: starts the media API stand-in, then the launcher
 * activity, and follows each screen the app opens, printing what it shows. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("media API stand-in: " + MediaApiServer.ensureStarted());
        // The splash is the first screen, and setup takes it to resumed and visible.
        Activity activity = Robolectric.buildActivity(com.torleno.instastorage.activity.InstastoreSplashActivty.class).setup().get();
        while (activity != null) {
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + activity.getClass().getSimpleName()
                    + ", action bar: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
            print(activity.findViewById(android.R.id.content));
            View next = activity.findViewById(R.id.btnStart);
            if (next != null) {
                System.out.println("(pressing " + ((TextView) next).getText() + ")");
                next.performClick();
            }
            // 3 s of looper clock lets the splash's delayed start fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The next activity is built from the started intent's class name, with that intent.
            // When no intent was started, the walk ends.
            activity = intent == null ? null : Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        }
    }

    /**
     * Walks depth-first. A shown TextView prints its text, or its hint in brackets when the text
     * is empty, and groups recurse into their children.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
