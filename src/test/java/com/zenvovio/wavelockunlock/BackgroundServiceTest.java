/*
 * Robolectric tests of how BackgroundService answers the proximity sensor. Each test saves the
 * four settings, creates the service and sends near-then-far readings to its listeners. It then
 * checks the lock, wake lock, toast and vibration that follow. The device starts with one
 * proximity sensor and its screen on, and tests turn the screen off through the shadow
 * PowerManager to reach the wake path.
 */
package com.zenvovio.wavelockunlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

    private Application app;
    private SensorManager sensorManager;
    private Sensor proximity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sensorManager = app.getSystemService(SensorManager.class);
        // The sensor is added here, before any test creates the service.
        proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensorManager).addSensor(proximity);
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
    }

    /** Saves the settings, then creates the service that reads them. */
    private void start(int lock, int unlock, int both, int vibrator) {
        PrefValue.setSelectInt("LOCK_ONLY_WAVE", lock, app);
        PrefValue.setSelectInt("UNLOCK_ONLY_WAVE", unlock, app);
        PrefValue.setSelectInt("LOCK_UNLOCK_WAVE", both, app);
        PrefValue.setSelectInt("VIBRATOR", vibrator, app);
        // This controller runs only onCreate, with the settings already saved just above.
        Robolectric.buildService(BackgroundService.class).create();
    }

    private void activateAdmin() {
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, Admin.class));
    }

    private void sense(float distance) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] {distance}).build());
    }

    /**
     * A wave is a near reading of 0 followed at once by a far reading of 5.
     */
    private void wave() {
        sense(0.0f);
        sense(5.0f);
    }

    private boolean locked() {
        return app.getSystemService(KeyguardManager.class).isKeyguardLocked();
    }

    private long vibrated() {
        return shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds();
    }

    @Test
    public void lockOnlyWaveLocksScreenAndVibrates() {
        activateAdmin();
        start(1, 0, 0, 1);

        wave();

        assertTrue(locked());
        // With VIBRATOR at 1, a lock vibrates for 50 ms.
        assertEquals(50, vibrated());
    }

    @Test
    public void lockWithoutAdminOnlyShowsToast() {
        start(1, 0, 0, 1);

        wave();

        assertFalse(locked());
        assertEquals("Admin access is not enabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unlockOnlyWakesScreenOnlyWhenOff() {
        activateAdmin();
        start(0, 1, 0, 0);

        // The screen is still on, so unlock-only neither takes a wake lock nor locks.
        wave();
        assertNull(ShadowPowerManager.getLatestWakeLock());
        assertFalse(locked());

        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        wave();
        // With the screen off, the wave holds a wake lock tagged WaveUnlock once and has released
        // it already; VIBRATOR at 0 means no vibration.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertEquals("WaveUnlock", shadowOf(wakeLock).getTag());
        assertEquals(1, shadowOf(wakeLock).getTimesHeld());
        assertFalse(wakeLock.isHeld());
        assertEquals(0, vibrated());
    }

    @Test
    public void bothLocksWhenOnAndWakesWhenOff() {
        activateAdmin();
        start(0, 0, 1, 1);

        // In "both" mode the screen state picks the action: on locks, off wakes.
        wave();
        assertTrue(locked());
        assertNull(ShadowPowerManager.getLatestWakeLock());

        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        wave();
        assertEquals(1, shadowOf(ShadowPowerManager.getLatestWakeLock()).getTimesHeld());
    }

    @Test
    public void slowerWaveDoesNothing() throws InterruptedException {
        activateAdmin();
        start(0, 0, 1, 1);

        sense(0.0f);
        // Real time passes here, not the looper's clock: 1100 ms between near and far is too slow
        // to count as a wave, so neither a lock nor a vibration follows.
        Thread.sleep(1100);
        sense(5.0f);

        assertFalse(locked());
        assertEquals(0, vibrated());
    }
}
