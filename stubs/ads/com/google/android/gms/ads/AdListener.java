// Stand-in for the ad service's listener (the real ads library is not served here). Its callbacks
// do nothing unless the app overrides them.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
