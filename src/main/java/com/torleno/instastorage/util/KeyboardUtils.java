/*
 * Shows and hides the soft keyboard through InputMethodManager. Both methods catch and ignore any
 * exception, so a show or hide that fails ends without an error.
 */
package com.torleno.instastorage.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void show(final Context context, final EditText editText) {
        editText.requestFocus();
        // The toggle runs 200 ms after requestFocus, so the field already has focus when the
        // keyboard opens.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.show(context);
            }

        }, 200);
    }
    /**
     * toggleSoftInput flips the keyboard's current state, so calling this while the keyboard is
     * already up hides it.
     */
    public static void show(final Context context) {
        try {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception ignored) {
            // Eat any null pointer exception when the keyboard is not shown
        }
    }
    public static void hide(final Context context) {
        try {
            // The context must be an Activity; otherwise the cast throws and the catch ends the
            // call silently, the same as when no view has focus.
            View view = ((Activity) context).getWindow().getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignored) {
            // Eat any null pointer exception when the keyboard is not hidden
        }
    }
}
