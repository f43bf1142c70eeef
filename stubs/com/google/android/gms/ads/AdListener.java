// Stand-in for the ad library's listener: no ad network is reached here.
package com.google.android.gms.ads;

/**
 * Callbacks of an ad's life; each does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }
}
