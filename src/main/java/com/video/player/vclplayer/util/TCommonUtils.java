/*
 * Static helpers for services, view visibility, package lookup and screen sizes. From Android 8
 * startService and initService work as a pair: the first starts the service as a foreground
 * service, and the second, run by that service, posts the notification that keeps it there. Both
 * visibility helpers read the same state code, in which every value other than 2 hides the view.
 */
package com.video.player.vclplayer.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;

/**
 * Small helpers shared by the screens and services. Visibility states: 2 shows a view, 0 hides
 * it.
 */
public class TCommonUtils {
    private static final int SHOW = 2;
    /**
     * Fade length in milliseconds for animateVisibility.
     */
    private static final long FADE_DURATION = 300;
    private static final String SERVICE_CHANNEL_ID = "service";
    /**
     * Every service set up here uses this one notification id and channel.
     */
    private static final int SERVICE_NOTIFICATION_ID = 1001;

    /**
     * From Android 8 a service is started in the foreground, so it may start while the app is in
     * the background; the service then calls initService.
     */
    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A service started this way must call startForeground soon after, or the system stops
            // it with an error.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Called from a service's onCreate: from Android 8 it puts the service in the foreground, as
     * startService requires.
     */
    public static void initService(Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists changes nothing, so this can run on every
            // service start; IMPORTANCE_MIN keeps the notification silent and out of the status
            // bar.
            manager.createNotificationChannel(new NotificationChannel(SERVICE_CHANNEL_ID,
                    service.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            Notification notification = new NotificationCompat.Builder(service, SERVICE_CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .setContentTitle(service.getString(R.string.app_name))
                    .build();
            service.startForeground(SERVICE_NOTIFICATION_ID, notification);
        }
    }

    public static void setVisibility(View view, int state) {
        // Any state other than 2 gives GONE, which also gives up the view's layout space.
        view.setVisibility(state == SHOW ? View.VISIBLE : View.GONE);
    }

    /**
     * Like setVisibility, fading the view in or out.
     */
    public static void animateVisibility(final View view, int state) {
        if (state == SHOW) {
            // A hidden view starts from transparent; a view already shown fades from its current
            // alpha, so showing it twice does not flicker.
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
            view.animate().alpha(1f).setDuration(FADE_DURATION);
        } else {
            // GONE is set only when the fade ends, so the view keeps its space while it fades out.
            view.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, and that
            // becomes false.
            VLCApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getScreenWidth(Context context) {
        // Pixels of the current display metrics, which follow the orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, and
        // 4.5 + 0.5 casts to 5 rather than truncating to 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
