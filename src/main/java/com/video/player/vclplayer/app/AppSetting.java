package com.video.player.vclplayer.app;

import android.content.Context;

import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.util.SharedPreferencesUtils;

/**
 * App-wide settings, kept in the app's preferences store.
 */
public class AppSetting {
    private static final String KEY_STORAGE_PERMISSION = "storage_permission";
    private static final String KEY_LAST_OUT_DIALOG_TIME = "last_out_dialog_time";
    private static final String KEY_COUNTER_DAY = "counter_day";
    private static final String KEY_PUSH_COUNT = "push_count";
    private static final String KEY_DIALOG_COUNT = "dialog_count";

    private static Context context() {
        return VLCApplication.getAppContext();
    }

    public static boolean hasStoragePermission() {
        return SharedPreferencesUtils.getBoolean(context(), KEY_STORAGE_PERMISSION, false);
    }

    public static void setStoragePermissionGranted(boolean granted) {
        SharedPreferencesUtils.putBoolean(context(), KEY_STORAGE_PERMISSION, granted);
    }

    public static void setLastOutDialogTime(long time) {
        SharedPreferencesUtils.putLong(context(), KEY_LAST_OUT_DIALOG_TIME, time);
    }

    /**
     * The day (of month) the daily counters below were last reset.
     */
    public static String getCounterDay() {
        return SharedPreferencesUtils.getString(context(), KEY_COUNTER_DAY, "");
    }

    public static void setCounterDay(String day) {
        SharedPreferencesUtils.putString(context(), KEY_COUNTER_DAY, day);
    }

    /**
     * Cloud notifications shown today.
     */
    public static int getPushCount() {
        return SharedPreferencesUtils.getInt(context(), KEY_PUSH_COUNT, 0);
    }

    public static void setPushCount(int count) {
        SharedPreferencesUtils.putInt(context(), KEY_PUSH_COUNT, count);
    }

    /**
     * Cloud dialogs shown today.
     */
    public static int getDialogCount() {
        return SharedPreferencesUtils.getInt(context(), KEY_DIALOG_COUNT, 0);
    }

    public static void setDialogCount(int count) {
        SharedPreferencesUtils.putInt(context(), KEY_DIALOG_COUNT, count);
    }
}
