// Stand-in for the ad library's interstitial: no ad network is reached here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. With no ad network every load fails: the listener set when the answer comes
 * hears onAdFailedToLoad on the main looper, and nothing is ever loaded to show.
 */
public class InterstitialAd {

    /** The error code of a load that got no ad. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        // Fixed false, while the real class returns true once a load succeeds.
        return false;
    }

    public void show() {
    }
}
