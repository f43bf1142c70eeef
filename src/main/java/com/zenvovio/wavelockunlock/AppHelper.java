/*
 * Holds process-wide defaults for the wave mode flags, the sensitivity and the interstitial ad
 * unit.
 */
package com.zenvovio.wavelockunlock;

import android.app.Application;

public class AppHelper extends Application{

    public static int wave_lock_only = 0 , wave_unlock_only = 0 , wave_lock_unlock = 1 , vib_sens = 24;

    public static String interstitial_ad_unit = "ca-app-pub-0000000000000000/0000000000";

}
