// Stand-in for Fabric Crashlytics (com.crashlytics.sdk.android:crashlytics), which no registry here
// serves: reported exceptions are written to the Android log instead of being sent.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal", throwable);
    }
}
