/*
 * Lets the user pick one of three wave modes (lock only, unlock only, or both), switch vibration
 * on or off, and set a sensitivity value. The choices are held in AppHelper's static fields and
 * saved through PrefValue under string keys. setview loads the saved values into the checkboxes
 * and then attaches click listeners to each row and its checkbox. Every change stops
 * BackgroundService, updates the statics and starts the service again. Pressing back shows a
 * loaded interstitial ad first and leaves through BackScreen, which saves the mode flags and
 * restarts the service.
 */
package com.zenvovio.wavelockunlock;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ActivitySettings extends Activity {

    String SENS , SENS2;
    String message1 , message2;

    TextView txt_header, txt_message, txt_message2, num_time;
    SeekBar set_sens_time;
    Button btn_yes, btn_no;
    Animation anim;
    SharedPreferences share;
    SharedPreferences.Editor editor;
    CheckBox cb_both , cb_lock , cb_unlock , cb_call , cb_vibration;
    RelativeLayout lock_only_layout , unlock_only_layout , both_layout , call_layout = null;
    RelativeLayout senstivity_layout , set_vibration;
    /**
     * On is read once from the ON key in setview. It only matters when no mode flag is saved as 1,
     * where it decides whether cb_both is ticked as a default.
     */
    private boolean VIBRATE , On ;
    private Intent bgService;
    private boolean deactivationFlag;
    public static final String RECEIVE_DISABLE_ACTION = ".RECEIVE_DISABLE_ACTION";
    private BroadcastReceiver bReceiver;
    Dialog clear_dialog ;
    /**
     * Vibration setting, 1 for on and 0 for off. It is loaded from the VIBRATOR key in setview and
     * flipped by both the vibration row and its checkbox.
     */
    int vibration = 0;

    /**
     * Banner and interstitial ad objects, all created in LoadAd. BackPressedAd checks
     * admob_interstitial for null before using it.
     */
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    AdRequest interstial_adRequest;
    InterstitialAd admob_interstitial;

    /**
     * setContentView must come before LoadAd and setview, because both look up views in the
     * inflated layout. Before that, findViewById returns null, and the first listener or loadAd
     * call on a view would throw.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        LoadAd();
        setview();
    }

    /**
     * Restores the saved state into the checkboxes before any listener is attached. The listeners
     * are OnClickListeners, which setChecked does not fire, so neither the restore nor the
     * handlers' own setChecked calls set off another handler.
     */
    void setview(){
        lock_only_layout = findViewById(R.id.lock_only_layout);
        unlock_only_layout = findViewById(R.id.unlock_only_layout);
        both_layout = findViewById(R.id.both_layout);
        set_vibration = findViewById(R.id.set_vibration);
        senstivity_layout = findViewById(R.id.senstivity_layout);
        set_sens_time = findViewById(R.id.set_sens_time);
        num_time = findViewById(R.id.num_time);
        cb_vibration = findViewById(R.id.cb_vibration);
        cb_both = findViewById(R.id.cb_both);
        cb_unlock = findViewById(R.id.cb_unlock);
        cb_lock = findViewById(R.id.cb_lock);

        // One Intent is reused for every stopService and startService call in this class, so every
        // restart targets the same BackgroundService component.
        bgService = new Intent(this, BackgroundService.class);

        // load the saved wave mode
        AppHelper.wave_lock_only = PrefValue.getSelectInt("LOCK_ONLY_WAVE", ActivitySettings.this);
        AppHelper.wave_unlock_only = PrefValue.getSelectInt("UNLOCK_ONLY_WAVE", ActivitySettings.this);
        AppHelper.wave_lock_unlock = PrefValue.getSelectInt("LOCK_UNLOCK_WAVE", ActivitySettings.this);

        On = PrefValue.getBoolean("ON", ActivitySettings.this);
        // NUM_SENS holds 30 minus the seek bar progress, as the listener below writes it, not the
        // progress itself.
        AppHelper.vib_sens = PrefValue.getSelectInt("NUM_SENS", ActivitySettings.this);

        VIBRATE = PrefValue.getBoolean("VIBRATE", ActivitySettings.this);

        vibration = PrefValue.getSelectInt("VIBRATOR", ActivitySettings.this);

        // Only 1 and 0 are handled. Any other stored value leaves the checkbox in its layout
        // default.
        if(vibration == 1){
            cb_vibration.setChecked(true);
        }else if(vibration == 0){
            cb_vibration.setChecked(false);
        }

        // The flags are checked in the order lock only, unlock only, both, and only the first flag
        // equal to 1 gets its box ticked. For example, saved flags 0, 1, 1 tick only cb_unlock. If
        // no flag is 1, cb_both is ticked when On is false, and no box is ticked when On is true.
        if(On){
            if(AppHelper.wave_lock_only == 1){
                cb_lock.setChecked(true);
            }else if(AppHelper.wave_unlock_only == 1){
                cb_unlock.setChecked(true);
            }else if(AppHelper.wave_lock_unlock == 1){
                cb_both.setChecked(true);
            }
        }else{
            if(AppHelper.wave_lock_only == 1){
                cb_lock.setChecked(true);
            }else if(AppHelper.wave_unlock_only == 1){
                cb_unlock.setChecked(true);
            }else if(AppHelper.wave_lock_unlock == 1){
                cb_both.setChecked(true);
            }else{
                cb_both.setChecked(true);
            }
        }

        // The callback runs on every step of a drag and on programmatic changes too, since
        // fromUser is not checked. A single drag can therefore stop and start the service many
        // times.
        set_sens_time.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The label shows the raw progress, and sens is 30 minus progress, so progress 6
                // gives 24. Every progress change stops the background service, saves sens and
                // starts the service again.
                int sens = 30 - progress;
                stopService(bgService);
                AppHelper.vib_sens = sens;
                PrefValue.setSelectInt("NUM_SENS", sens, ActivitySettings.this);
                num_time.setText(String.valueOf(progress));
                startService(bgService);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // The row and the checkbox run the same toggle, so a tap on either flips vibration exactly
        // once. The checkbox state is then set from vibration rather than left to the widget's own
        // toggle.
        set_vibration.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                  stopService(bgService);
                if(vibration == 0){
                    vibration = 1 ;
                }else{
                    vibration = 0;
                }

                if(vibration == 1){
                    cb_vibration.setChecked(true);
                }else{
                    cb_vibration.setChecked(false);
                }

                // The new value is written after the service is stopped and before startService is
                // called again.
                PrefValue.setSelectInt("VIBRATOR", vibration , ActivitySettings.this);

                startService(bgService);

            }
        });

        cb_vibration.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                stopService(bgService);
                if(vibration == 0){
                    vibration = 1 ;
                }else{
                    vibration = 0;
                }

                if(vibration == 1){
                    cb_vibration.setChecked(true);
                }else{
                    cb_vibration.setChecked(false);
                }

                PrefValue.setSelectInt("VIBRATOR", vibration , ActivitySettings.this);

                startService(bgService);
            }
        });


        // Tapping the lock-only row and tapping cb_lock run the same steps, and the other two row
        // and checkbox pairs follow the same pattern. A checkbox toggles itself before onClick
        // runs, and the setChecked calls then override that. So tapping a box that is already
        // ticked keeps it ticked and does not clear the mode.
        lock_only_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Either branch stops the service, sets this mode's flag to 1 and the other two to
                // 0, ticks only the matching box and starts the service. Afterwards exactly one of
                // the three flags is 1.
                if(On){
                    stopService(bgService);
                    AppHelper.wave_lock_only = 1;
                    AppHelper.wave_unlock_only = 0;
                    AppHelper.wave_lock_unlock = 0;
                    // The boxes are set one by one because the three checkboxes are not in a radio
                    // group, so nothing else unticks the others.
                    cb_lock.setChecked(true);
                    cb_unlock.setChecked(false);
                    cb_both.setChecked(false);
                    startService(bgService);
                }else{
                    stopService(bgService);
                    AppHelper.wave_lock_only = 1;
                    AppHelper.wave_unlock_only = 0;
                    AppHelper.wave_lock_unlock = 0;
                    cb_lock.setChecked(true);
                    cb_unlock.setChecked(false);
                    cb_both.setChecked(false);
                    startService(bgService);
                }

                // All three keys are written, not just the new one, so no earlier mode's 1 stays
                // stored next to the new one. The next setview reads these keys back.
                PrefValue.setSelectInt("LOCK_ONLY_WAVE", AppHelper.wave_lock_only, ActivitySettings.this);
                PrefValue.setSelectInt("UNLOCK_ONLY_WAVE", AppHelper.wave_unlock_only, ActivitySettings.this);
                PrefValue.setSelectInt("LOCK_UNLOCK_WAVE", AppHelper.wave_lock_unlock, ActivitySettings.this);
            }
        });


        // Mirrors the lock-only row listener, so a tap on the box itself gives the same flags,
        // ticks and service restart.
        cb_lock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(On){
                    stopService(bgService);
                    AppHelper.wave_lock_only = 1;
                    AppHelper.wave_unlock_only = 0;
                    AppHelper.wave_lock_unlock = 0;
                    cb_lock.setChecked(true);
                    cb_unlock.setChecked(false);
                    cb_both.setChecked(false);
                    startService(bgService);
                }else{
                    stopService(bgService);
                    AppHelper.wave_lock_only = 1;
                    AppHelper.wave_unlock_only = 0;
                    AppHelper.wave_lock_unlock = 0;
                    cb_lock.setChecked(true);
                    cb_unlock.setChecked(false);
                    cb_both.setChecked(false);
                    startService(bgService);
                }

                PrefValue.setSelectInt("LOCK_ONLY_WAVE", AppHelper.wave_lock_only, ActivitySettings.this);
                PrefValue.setSelectInt("UNLOCK_ONLY_WAVE", AppHelper.wave_unlock_only, ActivitySettings.this);
                PrefValue.setSelectInt("LOCK_UNLOCK_WAVE", AppHelper.wave_lock_unlock, ActivitySettings.this);
            }
        });


        // Same pattern for unlock only: wave_unlock_only becomes 1 and the other two flags become
        // 0, in either branch.
        unlock_only_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(On){
                    stopService(bgService);
                    AppHelper.wave_unlock_only = 1;
                    AppHelper.wave_lock_only = 0;
                    AppHelper.wave_lock_unlock = 0;

                    cb_lock.setChecked(false);
                    cb_unlock.setChecked(true);
                    cb_both.setChecked(false);
                    startService(bgService);
                }else{
                    stopService(bgService);
                    AppHelper.wave_lock_only = 0;
                    AppHelper.wave_unlock_only = 1;
                    AppHelper.wave_lock_unlock = 0;

                    cb_lock.setChecked(false);
                    cb_unlock.setChecked(true);
                    cb_both.setChecked(false);
                    startService(bgService);
                }

                PrefValue.setSelectInt("LOCK_ONLY_WAVE", AppHelper.wave_lock_only, ActivitySettings.this);
                PrefValue.setSelectInt("UNLOCK_ONLY_WAVE", AppHelper.wave_unlock_only, ActivitySettings.this);
                PrefValue.setSelectInt("LOCK_UNLOCK_WAVE", AppHelper.wave_lock_unlock, ActivitySettings.this);
            }
        });

        // Mirrors the unlock-only row listener for taps on the checkbox itself.
        cb_unlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(On){
                    stopService(bgService);
                    AppHelper.wave_unlock_only = 1;
                    AppHelper.wave_lock_only = 0;
                    AppHelper.wave_lock_unlock = 0;

                    cb_lock.setChecked(false);
                    cb_unlock.setChecked(true);
                    cb_both.setChecked(false);
                    startService(bgService);
                }else{
                    stopService(bgService);
                    AppHelper.wave_lock_only = 0;
                    AppHelper.wave_unlock_only = 1;
                    AppHelper.wave_lock_unlock = 0;

                    cb_lock.setChecked(false);
                    cb_unlock.setChecked(true);
                    cb_both.setChecked(false);
                    startService(bgService);
                }

                PrefValue.setSelectInt("LOCK_ONLY_WAVE", AppHelper.wave_lock_only, ActivitySettings.this);
                PrefValue.setSelectInt("UNLOCK_ONLY_WAVE", AppHelper.wave_unlock_only, ActivitySettings.this);
                PrefValue.setSelectInt("LOCK_UNLOCK_WAVE", AppHelper.wave_lock_unlock, ActivitySettings.this);
            }
        });


        // Same pattern for both modes: wave_lock_unlock becomes 1 and the two single-mode flags
        // become 0.
        both_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(On){
                    stopService(bgService);
                    AppHelper.wave_unlock_only = 0;
                    AppHelper.wave_lock_only = 0;
                    AppHelper.wave_lock_unlock = 1;

                    cb_lock.setChecked(false);
                    cb_unlock.setChecked(false);
                    cb_both.setChecked(true);
                    startService(bgService);
                }else{
                    stopService(bgService);
                    AppHelper.wave_lock_only = 0;
                    AppHelper.wave_unlock_only = 0;
                    AppHelper.wave_lock_unlock = 1;

                    cb_lock.setChecked(false);
                    cb_unlock.setChecked(false);
                    cb_both.setChecked(true);
                    startService(bgService);
                }

                PrefValue.setSelectInt("LOCK_ONLY_WAVE", AppHelper.wave_lock_only, ActivitySettings.this);
                PrefValue.setSelectInt("UNLOCK_ONLY_WAVE", AppHelper.wave_unlock_only, ActivitySettings.this);
                PrefValue.setSelectInt("LOCK_UNLOCK_WAVE", AppHelper.wave_lock_unlock, ActivitySettings.this);
            }
        });


        // Mirrors the both row listener for taps on the checkbox itself.
        cb_both.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(On){
                    stopService(bgService);
                    AppHelper.wave_unlock_only = 0;
                    AppHelper.wave_lock_only = 0;
                    AppHelper.wave_lock_unlock = 1;

                    cb_lock.setChecked(false);
                    cb_unlock.setChecked(false);
                    cb_both.setChecked(true);
                    startService(bgService);
                }else{
                    stopService(bgService);
                    AppHelper.wave_lock_only = 0;
                    AppHelper.wave_unlock_only = 0;
                    AppHelper.wave_lock_unlock = 1;

                    cb_lock.setChecked(false);
                    cb_unlock.setChecked(false);
                    cb_both.setChecked(true);
                    startService(bgService);
                }

                PrefValue.setSelectInt("LOCK_ONLY_WAVE", AppHelper.wave_lock_only, ActivitySettings.this);
                PrefValue.setSelectInt("UNLOCK_ONLY_WAVE", AppHelper.wave_unlock_only, ActivitySettings.this);
                PrefValue.setSelectInt("LOCK_UNLOCK_WAVE", AppHelper.wave_lock_unlock, ActivitySettings.this);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (deactivationFlag) {

            deactivationFlag = false;
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
            boolean isAdmin = devicePolicyManager.isAdminActive(new ComponentName(getApplicationContext(), Admin.class));

            if (!isAdmin)
                finish();

        }

    }

    /**
     * Loads a banner into the layout's banner_ad view and starts a separate interstitial load. The
     * interstitial is shown only later, by BackPressedAd.
     */
    private void LoadAd(){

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

            @Override
            public void onAdClosed() {
                // Closing the interstitial finishes the screen through BackScreen, so a back press
                // that showed an ad completes only once the ad is dismissed.
                BackScreen();
            }
        });

        admob_interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * A loaded ad is shown, and the screen stays open until onAdClosed runs. If the ad object is
     * null or not loaded yet, the screen is left at once. Both paths end in BackScreen.
     */
    private void BackPressedAd(){
        if(admob_interstitial != null){
            if(admob_interstitial.isLoaded()){
                admob_interstitial.show();
            }else{
                BackScreen();
            }
        }else{
            BackScreen();
        }
    }
    private void BackScreen(){
        // finish only marks the activity to close, so the lines after it still run: the three mode
        // flags are saved again and the service is started.
        finish();

        PrefValue.setSelectInt("LOCK_ONLY_WAVE", AppHelper.wave_lock_only, ActivitySettings.this);
        PrefValue.setSelectInt("UNLOCK_ONLY_WAVE", AppHelper.wave_unlock_only, ActivitySettings.this);
        PrefValue.setSelectInt("LOCK_UNLOCK_WAVE", AppHelper.wave_lock_unlock, ActivitySettings.this);
        startService(bgService);

        // Called right after finish to replace the default exit animation with the slide-left and
        // slide-right pair.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so closing is left to BackPressedAd and BackScreen.
        BackPressedAd();
    }

}
