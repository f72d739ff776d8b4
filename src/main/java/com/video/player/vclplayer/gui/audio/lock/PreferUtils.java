/*
 * Static wrappers over SharedPreferencesUtils, with one key per setting and a default returned
 * while a key has never been written: -1 for theme and sort, null for the account. The class holds
 * no state; every call goes to the store.
 */
package com.video.player.vclplayer.gui.audio.lock;

import android.content.Context;

import com.video.player.vclplayer.util.SharedPreferencesUtils;

/**
 * User choices: theme, sort order and the Google account used for uploads. The skin and the
 * theme are one choice, stored under one key; -1 means none was made.
 */
public class PreferUtils {
    /**
     * These strings are the stored keys; renaming one makes earlier saved values unreachable.
     */
    private static final String KEY_THEME_INDEX = "theme_index";
    private static final String KEY_SORT_TYPE = "sort_type";
    private static final String KEY_ACCOUNT_NAME = "account_name";

    public static int getThemeIndex(Context context) {
        return SharedPreferencesUtils.getInt(context, KEY_THEME_INDEX, -1);
    }

    public static void setThemeIndex(Context context, int index) {
        SharedPreferencesUtils.putInt(context, KEY_THEME_INDEX, index);
    }

    /**
     * Delegates to the theme key, so setThemeIndex changes what this returns as well.
     */
    public static int getSkinIndex(Context context) {
        return getThemeIndex(context);
    }

    /**
     * -1 until a sort order is chosen: the lists keep the order they were loaded in.
     */
    public static int getSortType(Context context) {
        return SharedPreferencesUtils.getInt(context, KEY_SORT_TYPE, -1);
    }

    public static void setSortType(Context context, int sortType) {
        SharedPreferencesUtils.putInt(context, KEY_SORT_TYPE, sortType);
    }

    /**
     * Null until saveAccountName has been called.
     */
    public static String getAccountName(Context context) {
        return SharedPreferencesUtils.getString(context, KEY_ACCOUNT_NAME, null);
    }

    public static void saveAccountName(Context context, String accountName) {
        SharedPreferencesUtils.putString(context, KEY_ACCOUNT_NAME, accountName);
    }
}
