/*
 * Robolectric tests that run the notification SDK inside the host app against a served config,
 * through the helpers of TmNotiTestBase. They check the startup wiring, a push that fetches the
 * config, saves images and then shows both a dialog and a notification, a failed fetch that is
 * queued again, and the debug broadcast actions. State passes through the app's preferences and
 * the shadowed notification manager and activity queue, and is checked by polling with await.
 */
package com.soltator.tmnoti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.soltator.tmnoti.activity.TmNotiDialogActivity;
import com.soltator.tmnoti.attribute.NotiJsonAttribute;
import com.soltator.tmnoti.receiver.DebugReceiver;
import com.soltator.tmnoti.receiver.NotificationPendingInentReceiver;
import com.video.player.vclplayer.module.TmNotiHostCallback;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TmNotiJobsTest extends TmNotiTestBase {
    /**
     * The host's main screen, which dialog and notification clicks are expected to open.
     */
    private static final String MAIN = "com.video.player.vclplayer.gui.MainActivity";

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    private int analyticsEvents() {
        // Counts log lines under the FirebaseAnalytics tag, which these tests use as the number of
        // events logged.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").size();
    }

    @Test
    public void appStartsTheSdkAndTheFirstActivityStartsFirebase() throws Exception {
        assertTrue(sdk.getInitCallback() instanceof TmNotiHostCallback);
        sdk.logStringEvent("k", "v");
        // With no activity started yet, logging an event leaves no analytics log.
        assertEquals(0, analyticsEvents());

        // setup drives the activity to resumed, which the activity monitor sees as the app
        // reaching the foreground.
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(sdk.getActivityMonitor().isForeground());
        sdk.logStringEvent("k", "v");
        // Once in the foreground, the same call produces exactly one log.
        assertEquals(1, analyticsEvents());
        // remote config holds the SDK's defaults, which name the same server as the resource
        assertEquals(key(R.string.tmmoti_url_base_default),
                FirebaseRemoteConfig.getInstance().getString(key(R.string.tmnoti_frc_key_tmnoti_url_base)));
        String url = sdk.getConfig().buildConfigUrl();
        // The config URL carries the SDK version, the host package and the host's version code.
        assertTrue(url.contains("version=1.0&pk_name=" + app.getPackageName()) && url.contains("version_code=1"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs: images decoded for real
    public void pushFetchesTheConfigThenShowsItsDialogAndNotification() throws Exception {
        File images = Utils.getImageFolder(app);
        // The first push leads to a fetch; the wait ends once two running entries are stored and
        // three images are saved.
        push(String.valueOf(System.currentTimeMillis()));
        await(() -> running().length() == 2 && images.list().length == 3);
        assertEquals("compress_dialog", running().getJSONObject(0).getString("notice_id"));
        // A positive update time shows that the fetch result was recorded.
        assertTrue(prefs().getLong(key(R.string.tmnoti_sp_key_noti_cfg_update_time), 0) > 0);

        push("1");
        // The second push shows both entries: one notification is posted and one activity is
        // started.
        await(() -> shadowOf(notifications()).size() == 1 && shadowOf(app).peekNextStartedActivity() != null);
        // Each entry's show_count rises to 1 once it has been shown.
        assertEquals(1, running().getJSONObject(0).getInt("show_count"));
        assertEquals(1, running().getJSONObject(1).getInt("show_count"));

        // the dialog: texts, image and buttons of the served config
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TmNotiDialogActivity.class.getName(), started.getComponent().getClassName());
        // Builds the dialog from the exact intent the SDK started, so it shows what that intent
        // carries.
        TmNotiDialogActivity dialog = Robolectric.buildActivity(TmNotiDialogActivity.class, started).setup().get();
        assertEquals("Short of space?", ((TextView) dialog.findViewById(R.id.tmnoti_title_tv)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.tmnoti_img)).getDrawable());
        TextView positive = dialog.findViewById(R.id.tmnoti_positive_btn);
        assertEquals("Compress", positive.getText().toString());
        // Clicking the positive button opens MAIN, finishes the dialog and records the opened
        // notice in preferences.
        positive.performClick();
        assertEquals(MAIN, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
        assertEquals("compress_dialog", new JSONObject(prefs().getString(key(R.string.tmnoti_sp_key_open_tmnoti), null)).getString("notice_id"));
        // A second dialog from the same intent checks the close button, which finishes it.
        TmNotiDialogActivity other = Robolectric.buildActivity(TmNotiDialogActivity.class, started).setup().get();
        other.findViewById(R.id.tmnoti_close_btn).performClick();
        assertTrue(other.isFinishing());

        // the notification: both buttons drawn into their own image views, clicks go to the receiver
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        FrameLayout parent = new FrameLayout(app);
        // contentView is a RemoteViews; apply inflates it into a real view so its images can be
        // inspected.
        android.view.View view = notification.contentView.apply(app, parent);
        assertNotNull(((ImageView) view.findViewById(R.id.tmnoti_positive_btn_iv)).getDrawable());
        assertNotNull(((ImageView) view.findViewById(R.id.tmnoti_negative_btn_iv)).getDrawable());
        assertNotNull(((ImageView) view.findViewById(R.id.tmnoti_logo_iv)).getDrawable());
        NotiJsonAttribute shown = NotiJsonAttribute.fromJson(app, running().getJSONObject(1));
        int code = app.getResources().getInteger(R.integer.tmnoti_pending_intent_request_code);
        for (int action : new int[]{R.string.tmnoti_receiver_action_click_positive_button, R.string.tmnoti_receiver_action_click_negative_button}) {
            // FLAG_NO_CREATE returns null unless an equal PendingIntent already exists, so a
            // non-null result shows that the notification registered both button broadcasts with
            // this request code.
            assertNotNull(PendingIntent.getBroadcast(app, code, NotificationPendingInentReceiver.createIntent(app, shown, action), PendingIntent.FLAG_NO_CREATE));
        }
        // Delivers the content intent's saved broadcast straight to the receiver instead of
        // sending it.
        new NotificationPendingInentReceiver().onReceive(app, shadowOf(notification.contentIntent).getSavedIntent());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MAIN, opened.getComponent().getClassName());
        // NEW_TASK is required because the receiver starts the activity from a non-Activity
        // context.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void failedFetchIsSentAgainLater() throws Exception {
        // The server is down for this test only; finally restarts it so that later tests can fetch
        // even if an assertion fails.
        stopServer();
        try {
            push(String.valueOf(System.currentTimeMillis()));
            int fetch = app.getResources().getInteger(R.integer.tmnoti_msg_fetch_noti_config);
            // Waits for a Crashlytics log of the failure and for a fetch message still pending on
            // the SDK handler, which is the later retry.
            await(() -> !ShadowLog.getLogsForTag("Crashlytics").isEmpty() && sdk.getMessageHandler().getHandler().hasMessages(fetch));
            // Nothing reached the running config.
            assertEquals(0, running().length());
        } finally {
            startServer();
        }
    }

    @Test
    public void debugReceiverActions() throws Exception {
        DebugReceiver receiver = new DebugReceiver();
        // the debug actions act in debug mode only, which the config action turns on
        receiver.onReceive(app, new Intent("com.soltator.tmnoti.config").putExtra("developerMode", true));
        // The started dialog's notification JSON echoes the style and the activity passed in the
        // broadcast.
        receiver.onReceive(app, new Intent("com.soltator.tmnoti.showDialog").putExtra("activity", MAIN).putExtra("style", 1));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        JSONObject shown = new JSONObject(shadowOf(app).getNextStartedActivity().getStringExtra(key(R.string.tmnoti_intent_data_key_notification)));
        assertEquals(1, shown.getInt("style"));
        assertEquals(MAIN, shown.getString("intent"));

        receiver.onReceive(app, new Intent("com.soltator.tmnoti.showNotification").putExtra("activity", MAIN));
        await(() -> shadowOf(notifications()).size() == 1);

        // Seeds a running config with one entry, notice d, which showTmNoti then looks up by its
        // id.
        receiver.onReceive(app, new Intent("com.soltator.tmnoti.generateRunningConfig")
                .putExtra("json", "{\"list\":[{\"notice_id\":\"d\",\"type\":2,\"end_time\":23,\"notice_count\":1}]}"));
        await(() -> running().length() == 1);
        receiver.onReceive(app, new Intent("com.soltator.tmnoti.showTmNoti").putExtra("noticeId", "d"));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        receiver.onReceive(app, new Intent("com.soltator.tmnoti.config").putExtra("developerMode", false).putExtra("logSwitch", true));
        // Developer mode and log switching are separate settings: debug mode is now off while
        // verbose logging is on.
        assertFalse(TmNotiImpl.isDebugMode());
        assertTrue(TmNotiImpl.isVerboseLogging());
        // Reset through the static setter so that later tests start with verbose logging off.
        TmNotiImpl.setVerboseLogging(false);
    }
}
