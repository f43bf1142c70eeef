/*
 * Home screen that switches a background wave service on and off and ties that state to device
 * admin access and saved preferences. onCreate loads ads, then setview copies the three stored
 * wave selections and the "ON" flag from PrefValue into AppHelper's static fields and wires the
 * buttons. Turning on starts BackgroundService, asks for device admin and saves the selections.
 * Turning off removes admin and stops the service. onResume rechecks admin on each return, and
 * back presses may show an interstitial before the screen closes.
 */
package com.zenvovio.wavelockunlock;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ActivityHome extends Activity {
    public static final String RECEIVE_DISABLE_ACTION = "com.zenvovio.wavelockunlock.RECEIVE_DISABLE_ACTION";
    private boolean On, off, deactivationFlag;
    ImageView service_on, service_off, setting, rateus;
    private Intent bgService;
    AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    AdRequest banner_adRequest, interstial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // Must follow setContentView, because LoadAd looks up the banner view by id in this
        // layout.
        LoadAd();

        // setview assigns service_on, service_off and bgService, which onResume uses right after
        // onCreate, so it has to run here.
        setview();
    }

    void setview() {
        service_on = findViewById(R.id.btn_service_on);
        service_off = findViewById(R.id.btn_service_off);
        setting = findViewById(R.id.btn_settings);
        rateus = findViewById(R.id.btn_rateus);


        // Saves the in-memory defaults only while no selection is stored, so the reads below never
        // lose a saved selection.
        if (!PrefValue.contains("LOCK_UNLOCK_WAVE", ActivityHome.this)) {
            PrefValue.setSelectInt("LOCK_ONLY_WAVE", AppHelper.wave_lock_only, ActivityHome.this);
            PrefValue.setSelectInt("UNLOCK_ONLY_WAVE", AppHelper.wave_unlock_only, ActivityHome.this);
            PrefValue.setSelectInt("LOCK_UNLOCK_WAVE", AppHelper.wave_lock_unlock, ActivityHome.this);
        }


        // The three static AppHelper fields become the working copy of the selections, and the
        // turn-on listener both checks and saves them.
        AppHelper.wave_lock_only = PrefValue.getSelectInt("LOCK_ONLY_WAVE", ActivityHome.this);

        AppHelper.wave_unlock_only = PrefValue.getSelectInt("UNLOCK_ONLY_WAVE", ActivityHome.this);

        AppHelper.wave_lock_unlock = PrefValue.getSelectInt("LOCK_UNLOCK_WAVE", ActivityHome.this);


        // The "ON" flag picks which of the two buttons shows, so exactly one of service_on and
        // service_off is visible at a time.
        On = PrefValue.getBoolean("ON", ActivityHome.this);
        bgService = new Intent(ActivityHome.this, BackgroundService.class);
        if (On) {
            service_on.setVisibility(View.VISIBLE);
            service_off.setVisibility(View.GONE);
        } else {
            service_on.setVisibility(View.GONE);
            service_off.setVisibility(View.VISIBLE);
        }

        service_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service_on.setVisibility(View.GONE);
                service_off.setVisibility(View.VISIBLE);

                PrefValue.setBoolean("ON", false, ActivityHome.this);

                // Admin is removed before the service stops, so when onResume checks isAdminActive
                // it finds admin inactive and keeps the off state.
                DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                dpm.removeActiveAdmin(new ComponentName(getApplicationContext(), Admin.class));
                deactivationFlag = true;
                stopService(bgService);
            }
        });


        service_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only turn on when at least one wave mode is selected
                if (AppHelper.wave_lock_only == 1 || AppHelper.wave_unlock_only == 1 || AppHelper.wave_lock_unlock == 1) {
                    service_on.setVisibility(View.VISIBLE);
                    service_off.setVisibility(View.GONE);
                    // Prefs are saved as on before the user answers the admin prompt. If the user
                    // declines, onResume turns the service off again.
                    startService(bgService);
                    enableAdminIntent();
                    // The selections are written along with the flag, so the saved prefs match the
                    // values in force when the service was started.
                    PrefValue.setBoolean("ON", true, ActivityHome.this);
                    PrefValue.setSelectInt("LOCK_ONLY_WAVE", AppHelper.wave_lock_only, ActivityHome.this);
                    PrefValue.setSelectInt("UNLOCK_ONLY_WAVE", AppHelper.wave_unlock_only, ActivityHome.this);
                    PrefValue.setSelectInt("LOCK_UNLOCK_WAVE", AppHelper.wave_lock_unlock, ActivityHome.this);
                }
            }
        });

        rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                launchMarket();
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(ActivityHome.this, ActivitySettings.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();

        if (deactivationFlag) {
            deactivationFlag = false;
        }

        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

        // Runs on every return to this screen, including right after the admin prompt closes.
        // Admin that is missing or was refused always turns the service off.
        if (!(dpm.isAdminActive(new ComponentName(getApplicationContext(), Admin.class)))) {
            // The same hide, show, save false and stop steps as the turn-off listener, but admin
            // is not removed because it is already inactive.
            service_on.setVisibility(View.GONE);
            service_off.setVisibility(View.VISIBLE);
            PrefValue.setBoolean("ON", false, ActivityHome.this);
            // stopService has no effect when the service is not running, so this line is harmless
            // after an earlier turn-off.
            stopService(bgService);
        }
    }

    private void enableAdminIntent() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                new ComponentName(this, Admin.class));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                "Admin access is needed");
        // This class does not override onActivityResult, so nothing handles request code 1. The
        // user's answer shows up through the isAdminActive check in onResume.
        startActivityForResult(intent, 1);
    }

    /**
     * The interstitial is requested when the screen is created so it has time to load before the
     * user presses back.
     */
    private void LoadAd() {
        admob_banner_view = findViewById(R.id.banner_ad);

        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(AppHelper.interstitial_ad_unit);
        admob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            // Closing the ad finishes the screen, so a shown ad sits between the back press and
            // the exit.
            @Override
            public void onAdClosed() {
                BackScreen();
            }
        });
        admob_interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * There are three cases. If the interstitial is null or not loaded yet, the screen closes at
     * once. If it is loaded, it is shown, and onAdClosed closes the screen later.
     */
    private void BackPressedAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        finish();
        // Plays the reverse of the slide used when opening settings, so the screen leaves toward
        // the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public void onBackPressed() {

        // Replaces the default back handling, so back closes the screen only through BackScreen,
        // either directly or after the ad.
        BackPressedAd();
    }

    private void launchMarket() {
        // A market: URI only resolves if a store app is installed to handle it.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "unable to find market app", Toast.LENGTH_LONG)
                    .show();
        }
    }
}
