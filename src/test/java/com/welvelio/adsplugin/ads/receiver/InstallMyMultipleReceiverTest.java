/*
 * Sends the install-referrer broadcast to the app under Robolectric, then reads which install
 * source was stored under install_source_campaign in the ad_app_helper preferences, and checks
 * that each broadcast also reaches a second receiver of the app.
 */
package com.welvelio.adsplugin.ads.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallMyMultipleReceiverTest {
    private static final String ACTION = "com.android.vending.INSTALL_REFERRER";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Another receiver of the app for the referrer, which the broadcast is handed on to. */
    public static class OtherReferrerReceiver extends BroadcastReceiver {
        /**
         * Static and never cleared: it collects one entry per broadcast across the whole test,
         * null included.
         */
        static final List<String> received = new ArrayList<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent.getStringExtra("referrer"));
        }
    }

    private String sourceAfter(String referrer) {
        app.sendBroadcast(new Intent(ACTION).putExtra("referrer", referrer));
        // Receivers run on the main looper, which Robolectric keeps paused until it is idled, so
        // the preference is read only after they have run.
        shadowOf(Looper.getMainLooper()).idle();
        return app.getSharedPreferences("ad_app_helper", Context.MODE_PRIVATE).getString("install_source_campaign", null);
    }

    @Test
    public void referrerBroadcastStoresItsSourceAndIsHandedOn() {
        ComponentName other = new ComponentName(app, OtherReferrerReceiver.class);
        // Registering the component and its filter lets the package manager list it as a receiver
        // for the referrer action.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(other);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(other, new IntentFilter(ACTION));

        assertEquals("organic", sourceAfter(null));
        assertEquals(1, OtherReferrerReceiver.received.size());
        assertEquals("FACEBOOK", sourceAfter("utm_source=(not%20set)&utm_medium=(not%20set)"));
        assertEquals("recommend", sourceAfter("http://a.com/?from=app"));
        assertEquals("42", sourceAfter("campaigntype=s&x=a=b&campaignid=42"));
        assertEquals("42", sourceAfter("utm_source=google&gclid=abc"));
        // Index 4 is the fifth broadcast, the gclid referrer, which is passed on with its text
        // unchanged.
        assertEquals("utm_source=google&gclid=abc", OtherReferrerReceiver.received.get(4));
    }
}
