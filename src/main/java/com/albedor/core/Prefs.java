/*
 * Static wrappers over one libGDX Preferences store, "defaultPref" by default, that flush after
 * every get and put so each write is persisted at once. Constructing a Prefs swaps the shared
 * store for the named one in all later static calls.
 */
package com.albedor.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/** Getter setter for Preferences. */
public final class Prefs {
    /**
     * Initialised when the class loads, so Gdx.app must exist before first use.
     */
    public static Preferences prefs = Gdx.app.getPreferences("defaultPref");

    public Prefs(String name) {
        prefs = Gdx.app.getPreferences(name);
    }

    public static int getInt(String key, int defValue) {
        int value = prefs.getInteger(key, defValue);
        prefs.flush();
        return value;
    }

    public static void putInt(String key, int value) {
        prefs.putInteger(key, value);
        prefs.flush();
    }

    public static long getLong(String key, long defValue) {
        long value = prefs.getLong(key, defValue);
        prefs.flush();
        return value;
    }

    public static void putLong(String key, long value) {
        prefs.putLong(key, value);
        prefs.flush();
    }

    public static float getFloat(String key) {
        // Keys with no stored value read as 0.2 rather than a caller-supplied default.
        float value = prefs.getFloat(key, 0.2f);
        prefs.flush();
        return value;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        boolean value = prefs.getBoolean(key, defValue);
        prefs.flush();
        return value;
    }

    public static void putBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
        prefs.flush();
    }
}
