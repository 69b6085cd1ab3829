/*
 * Static helpers that need a Context: a connectivity check, string settings in the default shared
 * preferences, and the no-internet alert.
 */
package com.torleno.instastorage.commons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.torleno.instastorage.R;

/**
 * Shared helpers: network state, stored settings and the no-internet dialog.
 */
public class Commons {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the call gives null, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * Gives "-1" for a key that was never set.
     */
    public static String getDefaults(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "-1");
    }

    public static void setDefaults(String key, String value, Context context) {
        // commit writes synchronously, so the value is stored before this returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * The OK button has no listener, so pressing it only closes the dialog and the activity stays
     * where it is.
     */
    public static void showInternetDialogMessage(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.no_internet_title)
                .setMessage(R.string.no_internet_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
