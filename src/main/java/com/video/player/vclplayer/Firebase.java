package com.video.player.vclplayer;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics events: the category is the event name, the action, label and value go in its
 * parameters.
 */
public class Firebase {
    private static Firebase instance;

    private final FirebaseAnalytics analytics;

    private Firebase(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static synchronized Firebase getInstance(Context context) {
        if (instance == null) {
            instance = new Firebase(context);
        }
        return instance;
    }

    public void logEvent(String category, String action) {
        Bundle params = new Bundle();
        params.putString("action", action);
        analytics.logEvent(category, params);
    }

    public void logEvent(String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        analytics.logEvent(category, params);
    }

    public void logEvent(String category, String action, long value) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putLong("value", value);
        analytics.logEvent(category, params);
    }

    public void logAction(String category, String action) {
        logEvent(category, action);
    }

    public void logEventDetail(String category, String action, String label) {
        logEvent(category, action, label);
    }

    public void logEventLong(String category, long value) {
        Bundle params = new Bundle();
        params.putLong("value", value);
        analytics.logEvent(category, params);
    }

    public void logEventDetailLong(String category, String action, long value) {
        logEvent(category, action, value);
    }

    public void logEventInt(String category, int value) {
        logEventLong(category, value);
    }
}
