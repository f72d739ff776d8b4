/*
 * Typed wrappers over one SharedPreferences file. Every getter and setter reopens it through
 * getPreferences, and each put opens its own editor and applies a single key. isAdFree and
 * setGoogleLoggedIn fix the key names of two flags on top of the boolean helpers.
 */
package com.video.player.vclplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in the private "sysconfig" preferences file.
 */
public class SharedPreferencesUtils {
    public static SharedPreferences getPreferences(Context context) {
        // Android keeps one SharedPreferences object per file name in a process, so repeated calls
        // share the same in-memory values.
        return context.getSharedPreferences("sysconfig", Context.MODE_PRIVATE);
    }

    /**
     * Getters return def when the key is absent and throw ClassCastException if it was stored with
     * another type.
     */
    public static String getString(Context context, String key, String def) {
        return getPreferences(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk asynchronously, so a get
        // right after sees the new value.
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getPreferences(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static int getInt(Context context, String key, int def) {
        return getPreferences(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * There is no matching getLong here; read the value through getPreferences.
     */
    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Nothing in the app buys or grants ad-free, so this is false unless it was stored.
     */
    public static boolean isAdFree(Context context) {
        // Reads the "ad_free" key through getBoolean, so it is subject to the same type rule as
        // the other getters.
        return getBoolean(context, "ad_free", false);
    }

    public static void setGoogleLoggedIn(Context context, boolean loggedIn) {
        // No getter for this key is here; read "google_logged_in" with getBoolean.
        putBoolean(context, "google_logged_in", loggedIn);
    }
}
