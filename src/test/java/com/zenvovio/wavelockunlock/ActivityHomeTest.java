/*
 * Robolectric tests that click the toggle views, the rate button and the settings button of
 * ActivityHome, and rebuild the screen. They check what each step does to the on/off views, the
 * keys saved through PrefValue, the recorded BackgroundService starts and stops, and whether Admin
 * is active. The mode in force comes from the static AppHelper fields, which tests change right
 * before a click. Admin activity is set and cleared through the shadow DevicePolicyManager.
 */
package com.zenvovio.wavelockunlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

    private Application app;
    private DevicePolicyManager dpm;
    private ComponentName admin;

    @Before
    public void setUp() {
        // These fields are static, so a value set by an earlier test would otherwise carry over;
        // lock-unlock at 1 makes "both" the mode in force.
        AppHelper.wave_lock_only = 0;
        AppHelper.wave_unlock_only = 0;
        AppHelper.wave_lock_unlock = 1;
        app = RuntimeEnvironment.getApplication();
        dpm = app.getSystemService(DevicePolicyManager.class);
        admin = new ComponentName(app, Admin.class);
    }

    /**
     * Exactly one of the two views shows: service_on while the service is on, service_off while it
     * is off.
     */
    private static void assertShowsOn(ActivityHome home, boolean on) {
        assertEquals(on ? View.VISIBLE : View.GONE, home.service_on.getVisibility());
        assertEquals(on ? View.GONE : View.VISIBLE, home.service_off.getVisibility());
    }

    @Test
    public void showsSavedStateAfterRestartAndTurnsOffOnResumeWhileAdminIsInactive() {
        // An active admin keeps each screen's resume step from turning the service off until the
        // admin is removed further down.
        shadowOf(dpm).setActiveAdmin(admin);
        // Nothing is saved yet, so the default "both" mode lets the service turn on.
        Robolectric.buildActivity(ActivityHome.class).setup().get().service_off.performClick();
        // A new process holds the static defaults again, while another mode is saved.
        PrefValue.setSelectInt("LOCK_ONLY_WAVE", 1, app);
        PrefValue.setSelectInt("LOCK_UNLOCK_WAVE", 0, app);

        // The new screen takes its state from what was saved: ON true shows it on, and the saved
        // lock-only 1 is copied into the static field, which setUp had left at 0.
        ActivityController<ActivityHome> again = Robolectric.buildActivity(ActivityHome.class).setup();
        assertShowsOn(again.get(), true);
        assertEquals(1, AppHelper.wave_lock_only);
        assertEquals(1, PrefValue.getSelectInt("LOCK_ONLY_WAVE", app));

        // Removing the admin and then passing through pause and resume shows that resume rechecks
        // the admin: the screen turns off, saves ON false and stops BackgroundService.
        dpm.removeActiveAdmin(admin);
        again.pause().resume();
        assertShowsOn(again.get(), false);
        assertFalse(PrefValue.getBoolean("ON", app));
        assertEquals(BackgroundService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void turningOnStartsServiceAsksForAdminAndSaves() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        assertShowsOn(home, false);
        // Lock-only is chosen after the screen is built, so the click acts on these statics rather
        // than on anything saved.
        AppHelper.wave_lock_only = 1;
        AppHelper.wave_lock_unlock = 0;

        home.service_off.performClick();

        assertShowsOn(home, true);
        assertEquals(BackgroundService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The click also asks the user to activate Admin, naming it in the request, and saves ON
        // together with all three mode values taken from the statics: 1, 0 and 0.
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertTrue(PrefValue.getBoolean("ON", app));
        assertEquals(1, PrefValue.getSelectInt("LOCK_ONLY_WAVE", app));
        assertEquals(0, PrefValue.getSelectInt("UNLOCK_ONLY_WAVE", app));
        assertEquals(0, PrefValue.getSelectInt("LOCK_UNLOCK_WAVE", app));
    }

    @Test
    public void turningOnWithNoWaveModeChangesNothing() {
        // All three mode fields are 0 before the screen is built, and the click then starts
        // nothing, asks for nothing and saves nothing.
        AppHelper.wave_lock_unlock = 0;
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();

        home.service_off.performClick();

        assertShowsOn(home, false);
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(PrefValue.getBoolean("ON", app));
    }

    @Test
    public void turningOffSavesRemovesAdminAndStopsService() {
        PrefValue.setBoolean("ON", true, app);
        shadowOf(dpm).setActiveAdmin(admin);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();

        home.service_on.performClick();

        assertShowsOn(home, false);
        assertFalse(PrefValue.getBoolean("ON", app));
        assertFalse(dpm.isAdminActive(admin));
        assertEquals(BackgroundService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void rateUsOpensMarketOrToastsWithoutStoreApp() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();

        home.rateus.performClick();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.zenvovio.wavelockunlock"), market.getData());

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity handles, which sends the second click down the toast path.
        shadowOf(app).checkActivities(true);
        home.rateus.performClick();
        assertEquals("unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsButtonOpensSettingsAndBackLeavesBothScreens() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        home.setting.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivitySettings.class.getName(), open.getComponent().getClassName());

        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, open).setup().get();
        // Unlock-only is set after the settings screen is built; leaving it with back saves these
        // statics, 1 and 0 below, and starts BackgroundService.
        AppHelper.wave_unlock_only = 1;
        AppHelper.wave_lock_unlock = 0;
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(1, PrefValue.getSelectInt("UNLOCK_ONLY_WAVE", app));
        assertEquals(0, PrefValue.getSelectInt("LOCK_UNLOCK_WAVE", app));
        assertEquals(BackgroundService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
