/*
 * Prints instead of asserting. The launcher intent is opened as an activity, the main looper's
 * clock is stepped one second at a time for up to 16 s until an activity start is recorded, and
 * that intent is opened in the same way. The output gives the splash's finishing flag, the class
 * of the new screen and the resource names of the shown views.
 */
package com.zenvovio.wavelockunlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does, on Robolectric: opens the launch entry of the manifest,
 * lets the splash hand over, then opens the screen it started and prints what shows.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        Intent next = null;
        for (int second = 0; second < 16 && next == null; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(app).getNextStartedActivity();
        }
        Activity screen = open(next);
        System.out.println("Splash finished: " + splash.isFinishing());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printVisible(screen.findViewById(android.R.id.content));
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name, so any activity the intent names can
        // be built, and the intent is passed on so the activity receives it as its own.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printVisible(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // The content root is left out, and a view without an id prints nothing, though its
        // children are still walked.
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printVisible(group.getChildAt(i));
            }
        }
    }
}
