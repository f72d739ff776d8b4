/*
 * Shared singleton whose event and screen logging methods have empty bodies, so calls record
 * nothing.
 */
package com.welvelio.adsplugin.ads.logger;

import android.app.Activity;
import android.content.Context;

public class EventLogger {
    public static EventLogger instance = new EventLogger();

    public void logEvent(Context context, String eventName) {

    }

    public void logScreen(Activity activity) {

    }

}
