// Stand-in for the ad plugin's AdAppHelper (the in-house ad mediation service), which is not
// rebuilt: it never has an ad ready, shows nothing, answers every online-config key with the
// caller's default and writes its events to the Android log.
package com.welvelio.adsplugin.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvelio.adsplugin.ads.listener.ShowFullAdCallback;

public class AdAppHelper {
    private static final String TAG = "AdAppHelper";
    private static AdAppHelper instance;
    private static Context context;

    private final EventTracker eventTracker = new EventTracker();

    private AdAppHelper(Context context) {
        AdAppHelper.context = context;
    }

    public static synchronized AdAppHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdAppHelper(context);
        }
        return instance;
    }

    /**
     * The context the helper was first created with.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Online ad config lookup: there is no config server, so every key answers its default.
     */
    public String getConfigValue(String key, String defaultValue) {
        return defaultValue;
    }

    public boolean isFullAdLoaded() {
        return isFullAdLoaded(AdNetwork.FLAG_ALL);
    }

    public boolean isFullAdLoaded(AdNetwork adNetwork) {
        return false;
    }

    public void loadFullAd() {
        loadFullAd(AdNetwork.FLAG_ALL);
    }

    public void loadFullAd(AdNetwork adNetwork) {
        Log.d(TAG, "loadFullAd: no ad network");
    }

    public void showFullAd() {
        showFullAd(AdNetwork.FLAG_ALL, null);
    }

    public void showFullAd(AdNetwork adNetwork, String adName) {
        Log.d(TAG, "showFullAd " + adName + ": no ad loaded");
    }

    public void showFullAd(String adName, ShowFullAdCallback callback) {
        showFullAd(AdNetwork.FLAG_ALL, adName);
        if (callback != null) {
            callback.onResult(false);
        }
    }

    public boolean isNativeLoaded(int position, AdNetwork adNetwork) {
        return false;
    }

    public void loadNative(int position) {
        loadNative(position, AdNetwork.FLAG_ALL);
    }

    public void loadNative(int position, AdNetwork adNetwork) {
        Log.d(TAG, "loadNative " + position + ": no ad network");
    }

    /**
     * No native ad is ever loaded, so there is no view.
     */
    public View getNative(int position) {
        return null;
    }

    /**
     * Would add the loaded native ad at position to container; with no ad loaded nothing is added.
     */
    public void addNativeView(int position, int height, ViewGroup container,
                              FrameLayout.LayoutParams layoutParams, String adName, AdNetwork adNetwork) {
        Log.d(TAG, "addNativeView " + adName + ": no ad loaded");
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    public void sendEvent(String category, String action, String label) {
        eventTracker.sendEvent(category, action, label);
    }

    /**
     * The caller has stored the install source; with no ad networks nothing is targeted with it.
     */
    public void onInstallSourceUpdated() {
        Log.d(TAG, "install source updated");
    }

    public static class EventTracker {
        public void sendEvent(String category, String action, String label) {
            Log.i(TAG, category + " " + action + " " + label);
        }

        public void trackEvent(String event, String value) {
            Log.i(TAG, event + " " + value);
        }
    }
}
