/*
 * Counts the app's activities through lifecycle callbacks and tells one listener when the created
 * count reaches one, when the started count rises to one, and when the started count falls back to
 * zero; foreground means at least one activity is started.
 */
package com.soltator.tmnoti.module;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {

    public interface OnMonitor{

        void onFirstActivityCreated(final Activity firstActivity);

        void onFirstActivityStarted();

        void onAllActivitiesStopped();
    }

    /**
     * Net counts, created minus destroyed and started minus stopped; they only stay right if this
     * is registered before the first activity is created.
     */
    private int createdCount;
    private int startedCount;

    private OnMonitor monitorListener;

    public ActivityMonitor(@NonNull final OnMonitor listener){
        this.monitorListener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdCount ++;
        // Fires again whenever the count returns to 1, for example after every activity has been
        // destroyed and a new one is created.
        if(createdCount == 1 && monitorListener != null){
            monitorListener.onFirstActivityCreated(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount ++;
        if(startedCount == 1 && monitorListener != null){
            monitorListener.onFirstActivityStarted();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        -- startedCount;
        // Example: A starts (1, listener told), B starts (2), A stops (1), B stops (0, listener
        // told).
        if(startedCount == 0 && monitorListener != null){
            monitorListener.onAllActivitiesStopped();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        -- createdCount;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    public boolean isBackground() {
        // Any count of zero or less reads as background.
        return startedCount <= 0;
    }
}
