/*
 * One SharedPreferences file holds every setting, so the activities, the service and the tests all
 * see the same values through these static calls.
 */
package com.zenvovio.wavelockunlock;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves and reads the app's settings in its private SharedPreferences. A key never saved reads as
 * 0 or false, and contains tells it apart from a saved one.
 */
public class PrefValue {

    private static SharedPreferences getPrefs(Context context) {
        // Naming the file after the package, in private mode, makes every call reach the same
        // store, whichever Context of the app is passed.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void setSelectInt(String key, int value, Context context) {
        // apply updates the in-memory values at once and writes to disk later, so a get right
        // after a set already sees the new value.
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static int getSelectInt(String key, Context context) {
        return getPrefs(context).getInt(key, 0);
    }

    public static boolean contains(String key, Context context) {
        return getPrefs(context).contains(key);
    }

    public static void setBoolean(String key, boolean value, Context context) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, Context context) {
        return getPrefs(context).getBoolean(key, false);
    }
}
