/*
 * Robolectric tests of ActivitySettings, where each click on a mode row or checkbox, the vibration
 * row or the sensitivity bar must update the checkboxes, write the matching keys through PrefValue
 * and restart BackgroundService. A rebuilt screen must then show what was saved. The helpers read
 * the three mode checkboxes and the three saved mode keys, and assertServiceRestarted consumes the
 * recorded stop and start, so each step checks only its own.
 */
package com.zenvovio.wavelockunlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static void assertChecked(ActivitySettings settings, boolean lock, boolean unlock, boolean both) {
        assertEquals(lock, settings.cb_lock.isChecked());
        assertEquals(unlock, settings.cb_unlock.isChecked());
        assertEquals(both, settings.cb_both.isChecked());
    }

    private void assertSaved(int lock, int unlock, int both) {
        assertEquals(lock, PrefValue.getSelectInt("LOCK_ONLY_WAVE", app));
        assertEquals(unlock, PrefValue.getSelectInt("UNLOCK_ONLY_WAVE", app));
        assertEquals(both, PrefValue.getSelectInt("LOCK_UNLOCK_WAVE", app));
    }

    /** The service was stopped and then started again. */
    private void assertServiceRestarted() {
        // Each getNext call removes the intent it returns, and clearing the started list drops any
        // further starts, so the next check begins empty.
        Intent stopped = shadowOf(app).getNextStoppedService();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void showsSavedStateAfterTheScreenIsCreatedAgain() {
        ActivityController<ActivitySettings> first = Robolectric.buildActivity(ActivitySettings.class).setup();
        first.get().lock_only_layout.performClick();
        first.get().set_vibration.performClick();
        // Destroying the first screen leaves only the saved preferences for the second screen to
        // read.
        first.pause().stop().destroy();

        ActivitySettings again = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        assertChecked(again, true, false, false);
        assertTrue(again.cb_vibration.isChecked());
    }

    @Test
    public void withNoSavedModeBothIsCheckedOnlyWhileOff() {
        // With no saved mode and ON never saved, "both" is checked; once ON is true, the same
        // store shows no mode checked.
        assertChecked(Robolectric.buildActivity(ActivitySettings.class).setup().get(), false, false, true);

        PrefValue.setBoolean("ON", true, app);
        assertChecked(Robolectric.buildActivity(ActivitySettings.class).setup().get(), false, false, false);
    }

    @Test
    public void modeRowsAndCheckboxesCheckExactlyOneSaveAndRestartService() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();

        settings.lock_only_layout.performClick();
        assertChecked(settings, true, false, false);
        assertSaved(1, 0, 0);
        assertServiceRestarted();

        // The checkbox itself acts the same as its row.
        settings.cb_unlock.performClick();
        assertChecked(settings, false, true, false);
        assertSaved(0, 1, 0);
        assertServiceRestarted();

        settings.both_layout.performClick();
        assertChecked(settings, false, false, true);
        assertSaved(0, 0, 1);
        assertServiceRestarted();

        // Clicking the mode that is already checked leaves it checked and the saved values
        // unchanged; no restart is checked for this step.
        settings.cb_both.performClick();
        assertChecked(settings, false, false, true);
        assertSaved(0, 0, 1);
    }

    @Test
    public void vibrationRowAndCheckboxFlipTheSavedValue() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        assertFalse(settings.cb_vibration.isChecked());

        settings.set_vibration.performClick();
        assertTrue(settings.cb_vibration.isChecked());
        assertEquals(1, PrefValue.getSelectInt("VIBRATOR", app));
        assertServiceRestarted();

        settings.cb_vibration.performClick();
        assertFalse(settings.cb_vibration.isChecked());
        assertEquals(0, PrefValue.getSelectInt("VIBRATOR", app));
    }

    @Test
    public void sensitivityShowsProgressSavesItAndRestartsService() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();

        // setProgress calls the change listener, too; the label shows the raw progress, 10, while
        // NUM_SENS is saved as 20, so the saved number is not the shown one.
        settings.set_sens_time.setProgress(10);

        assertEquals("10", settings.num_time.getText().toString());
        assertEquals(20, PrefValue.getSelectInt("NUM_SENS", app));
        assertServiceRestarted();
    }
}
