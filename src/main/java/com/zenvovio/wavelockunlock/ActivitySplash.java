/*
 * Plays an animated splash and tries to show one interstitial ad before opening ActivityHome.
 * Ad_Show and a single Handler coordinate the paths to the home screen: closing the shown ad, a
 * 3-second delay after a failed load, and a 15-second fallback timer. The two timers do nothing
 * once Ad_Show is false. onDestroy clears the flag and removes the handler's pending callbacks.
 */
package com.zenvovio.wavelockunlock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ActivitySplash extends Activity {


    ImageView iv_splash;
    AnimationDrawable anim_wave;

    private InterstitialAd interstitialAd;
    /**
     * True while waiting for the ad. It is cleared when the ad is shown, when navigation happens
     * or when the screen is destroyed, so the timers open the home screen at most once.
     */
    boolean Ad_Show = false;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setView adds any content, because a window
        // feature cannot be requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setView();
    }

    private void setView(){
        setContentView(R.layout.activity_splash);
        iv_splash = findViewById(R.id.iv_splash);

        iv_splash.setBackgroundResource(R.drawable.wave_splash);
        anim_wave = (AnimationDrawable)iv_splash.getBackground();
        anim_wave.start();

        // Ad_Show is read when this runs 15 s later, by which time LoadAd has set it. If the ad is
        // on screen or navigation has already happened, the flag is false and nothing happens.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(Ad_Show) {
                    GoToMainScreen();
                }
            }
        },15000);

        LoadAd();

    }

    private void LoadAd(){

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppHelper.interstitial_ad_unit);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        Ad_Show = true;

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Ad_Show is cleared before the ad is shown, so neither timer opens the home
                // screen underneath the ad. Leaving then waits on onAdClosed.
                if (interstitialAd.isLoaded() && Ad_Show) {
                    Ad_Show = false;
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load waits 3 s more. For example, a failure at 2 s opens the home
                // screen at about 5 s, and the 15 s timer then finds Ad_Show false.
                handler.postDelayed(new Runnable() {
                    public void run() {

                        if (Ad_Show) {
                            GoToMainScreen();
                        }
                    }
                }, 3000);
            }

            @Override
            public void onAdClosed() {
                GoToMainScreen();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the ad or the timers cancels them, so no home screen opens afterwards.
        Ad_Show = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void GoToMainScreen(){

        // Cleared first, so a timer that is still pending finds the flag false and does nothing.
        Ad_Show = false;
        startActivity(new Intent(ActivitySplash.this, ActivityHome.class));

        finish();

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }
}
