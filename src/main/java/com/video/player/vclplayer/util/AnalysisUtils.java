/*
 * Static forwarders that send analytics events to the app's Firebase wrapper. Each one gets that
 * wrapper through Firebase.getInstance, using the context captured when the class loads.
 * logTrackEvent reaches the same logEvent call as logEvent, so both produce identical events.
 */
package com.video.player.vclplayer.util;

import android.content.Context;

import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.VLCApplication;

public class AnalysisUtils {

    /**
     * Read once at class initialization and never refreshed, so every call passes the context
     * returned at that moment.
     */
    static Context context = VLCApplication.getAppContext();

    public static void logEvent(String category, String action) {
        Firebase.getInstance(context).logEvent(category, action);
    }

    public static void logEventDetail(String category, String action, String label) {
        Firebase.getInstance(context).logEventDetail(category, action, label);
    }

    public static void logEventLong(String category, long value) {
        Firebase.getInstance(context).logEventLong(category, value);
    }

    public static void logEventDetailLong(String category, String action, long value) {
        Firebase.getInstance(context).logEventDetailLong(category, action, value);
    }

    public static void logEventInt(String category, int value) {
        Firebase.getInstance(context).logEventInt(category, value);
    }

    public static void logTrackEvent(String what, String value) {
        Firebase.getInstance(context).logEvent(what, value);
    }
}
