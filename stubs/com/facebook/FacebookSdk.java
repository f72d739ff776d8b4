/*
 * Stand-in for the Facebook Android SDK's FacebookSdk. The real SDK is served, but it will not
 * start without a Facebook app id, which this project does not have, and it talks to Facebook's
 * servers when it starts. This stand-in only keeps the application context that the app hands it
 * when it starts (VLCApplication.onCreate).
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context sApplicationContext;

    public static synchronized void sdkInitialize(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    /**
     * Gives null before sdkInitialize here, where the real SDK throws.
     */
    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
