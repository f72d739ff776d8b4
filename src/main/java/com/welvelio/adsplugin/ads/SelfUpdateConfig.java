/*
 * Keeps the state of one update campaign in the "update_config" preferences: a start time plus
 * notification and dialog timestamps and daily counts. resetUpdateStateIfNeeded restarts
 * everything when the configured updateId changes, and clears the daily values when the calendar
 * day changes. shouldShowNotification needs those daily values to be current, so call it after the
 * reset check. Once the caller has shown a notification, recordNotificationShown bumps the count
 * and timestamp that the next check reads.
 */
package com.welvelio.adsplugin.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvelio.adsplugin.utils.DeviceInfo;

import java.util.Calendar;
import java.util.Locale;

/**
 * 自主更新配置管理类
 *
 * 主要功能包括：
 * - 重置更新状态和计数器
 * - 控制更新通知的显示策略
 * - 记录更新通知的显示
 */
public class SelfUpdateConfig {

    public static void resetUpdateStateIfNeeded(Context context, AdConfig.UpdateCtrl updateCtrl) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("update_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Calendar calendar = Calendar.getInstance();
        // Builds a yyyyMMdd key; Calendar.MONTH is zero-based, hence the +1, so month index 2
        // becomes "03". Locale.US keeps the digits ASCII.
        String currentDate = String.format(Locale.US, "%04d%02d%02d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        int lastUpdateId = sharedPreferences.getInt("update_id", 0);
        String lastDate = sharedPreferences.getString("last_date", "");
        // A new updateId starts a new campaign: the start time becomes now and every timestamp and
        // daily count is cleared.
        if(updateCtrl.updateId != lastUpdateId) {
            editor.putInt("update_id", updateCtrl.updateId);
            editor.putLong("update_start_time", System.currentTimeMillis());
            editor.putString("last_date", currentDate);
            editor.putLong("last_notification_time", 0);
            editor.putLong("last_dialog_time", 0);
            editor.putInt("last_notification_daily_count", 0);
            editor.putInt("last_dialog_daily_count", 0);
            // commit writes synchronously, so later reads in this process see the reset values.
            editor.commit();
        } else if(!lastDate.equals(currentDate)) {
            editor.putString("last_date", currentDate);
            editor.putLong("last_notification_time", 0);
            editor.putLong("last_dialog_time", 0);
            editor.putInt("last_notification_daily_count", 0);
            editor.putInt("last_dialog_daily_count", 0);
            editor.commit();
        }
    }

    public static boolean shouldShowNotification(Context context, AdConfig.UpdateCtrl updateCtrl) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("update_config",
                Context.MODE_PRIVATE);
        int lastNotificationDailyCount = sharedPreferences.getInt("last_notification_daily_count", 0);
        long lastNotificationTime = sharedPreferences.getLong("last_notification_time", 0);
        long updateStartTime = sharedPreferences.getLong("update_start_time", 0);

        Calendar calendar = Calendar.getInstance();
        // Checks run in order and any failing gate returns false; enable must be exactly 1.
        if(updateCtrl.enable != 1) {
            return false;
        }
        // Before the configured local hour nothing is shown; no end hour is enforced.
        if(calendar.get(Calendar.HOUR_OF_DAY) < updateCtrl.notificationStartHour) {
            return false;
        }
        // Once the daily count reaches the limit, no more notifications are shown that day; a
        // limit of 0 blocks them all.
        if(lastNotificationDailyCount >= updateCtrl.notificationDailyLimit) {
            return false;
        }
        // The interval is given in seconds and converted to milliseconds; for example 3600 needs
        // 3,600,000 ms since the last notification. A timestamp reset to 0 passes at once.
        if(System.currentTimeMillis() - lastNotificationTime < updateCtrl.notificationIntervalSeconds*1000) {
            return false;
        }
        // Ends the campaign after durationDays; for example 7 days is 604,800,000 ms after
        // update_start_time.
        if(System.currentTimeMillis() - updateStartTime > updateCtrl.durationDays*24*3600*1000) {
            return false;
        }
        // Installs already at or above the advertised version code are not prompted.
        if(DeviceInfo.getVersionCode(context) >= updateCtrl.latestVersionCode) {
            return false;
        }
        return true;
    }

    public static void recordNotificationShown(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("update_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Does no limit checks of its own, so it should follow a true result from
        // shouldShowNotification.
        int currentCount = sharedPreferences.getInt("last_notification_daily_count", 0);
        editor.putInt("last_notification_daily_count", currentCount+1);
        editor.putLong("last_notification_time", System.currentTimeMillis());
        editor.commit();
    }

}
