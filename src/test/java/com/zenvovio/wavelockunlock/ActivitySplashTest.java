/*
 * Robolectric tests of the launch path. The manifest's launcher entry opens ActivitySplash, which
 * runs its wave animation and hands over to ActivityHome only once, about three seconds in, after
 * the stub interstitial has failed its load on the main looper. The looper's clock moves only
 * through idleFor, so each call runs just the work due by then.
 */
package com.zenvovio.wavelockunlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    @Test
    public void launcherOpensSplashWhichOpensHomeThreeSecondsAfterTheFailedAd() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActivitySplash.class.getName(), launch.getComponent().getClassName());

        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launch).setup().get();
        assertTrue(splash.anim_wave.isRunning());

        // Nothing has started at 2900 ms, and home has opened by 3100 ms, which puts the handover
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Fifteen more seconds bring no second start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backBeforeTheTimersLeavesWithoutOpeningHome() {
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();

        splash.get().onBackPressed();
        // Back and then destroy, before any delay has run, must cancel the handover, so even 15 s
        // later nothing has started.
        splash.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
