/*
 * Checks the notice SDK's rules against a fresh SDK instance that the base class prepares for
 * every test. Each test builds notice or config JSON and feeds it to one entry point: canShow, the
 * message handler, the notification receiver or the custom views. It then inspects what the SDK
 * left behind, such as stored preferences, queued activity starts, broadcasts, posted
 * notifications or analytics log lines. Asynchronous work is polled with await, and preference
 * edits use commit so the SDK sees them on its next read.
 */
package com.soltator.tmnoti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.soltator.tmnoti.attribute.NotiJsonAttribute;
import com.soltator.tmnoti.attribute.TmNotiConfigAttribute;
import com.soltator.tmnoti.module.NotiJson;
import com.soltator.tmnoti.receiver.NotificationPendingInentReceiver;
import com.soltator.tmnoti.view.TmNotiFrameLayout;
import com.soltator.tmnoti.view.TmNotiPositiveActionButton;
import com.video.player.vclplayer.module.TmNotiHostCallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TmNotiRulesTest extends TmNotiTestBase {
    /**
     * Fields every notice here shares. The closing brace is left off so canShow can append
     * overriding fields. A key appended again, such as start_time, must replace this default when
     * parsed, or the window assertions below would not hold. canShow on the bare prefix is
     * expected to pass at any hour.
     */
    private static final String NOTICE = "{\"notice_id\":\"n\",\"type\":1,\"start_time\":0,\"end_time\":23,\"notice_count\":1";

    /**
     * Parses NOTICE plus the extra fields into a NotiJsonAttribute and asks the live SDK's
     * NotiJson whether it may show now. The answer therefore depends on the clock, the stored
     * preferences, whether an activity is in the foreground and the package's install time.
     */
    private boolean canShow(String fields) throws Exception {
        return sdk.getNotiJson().canShow(NotiJsonAttribute.fromJson(app, new JSONObject(NOTICE + fields + "}")));
    }

    /**
     * Backdates Robolectric's firstInstallTime by whole days plus one extra second, so a day count
     * taken from it reaches the intended number instead of falling just short. For example, days 5
     * gives now minus 432000000 minus 1000 ms.
     */
    private void installedDaysAgo(int days) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days) - 1000;
    }

    @Test
    public void showRules() throws Exception {
        // Both values are taken once so every window and interval below is built from the same
        // moment; hour is local time.
        long now = System.currentTimeMillis();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertTrue(canShow(""));
        // A window one to two hours ahead never contains the current hour. At 23 the modulo gives
        // start 0 and end 1, which still excludes 23.
        assertFalse(canShow(",\"start_time\":" + (hour + 1) % 24 + ",\"end_time\":" + (hour + 2) % 24));
        // A start after the end is expected to wrap past midnight, and ending on the current hour
        // still admits it. At 14 this is start 15, end 14.
        assertTrue(canShow(",\"start_time\":" + (hour + 1) % 24 + ",\"end_time\":" + hour));
        // Shown once already with notice_count 1, so the daily cap is reached.
        assertFalse(canShow(",\"show_count\":1"));
        // Last shown right now with a 60000 ms interval, so the interval has not passed. Below,
        // the notice was shown 2000 ms ago with a 1000 ms interval, so it passes.
        assertFalse(canShow(",\"time_interval\":60000,\"show_time\":" + now));
        assertTrue(canShow(",\"time_interval\":1000,\"show_time\":" + (now - 2000)));
        // The SDK-wide last-notification time in preferences also gates the interval, even though
        // this notice carries no show_time of its own.
        prefs().edit().putLong(key(R.string.tmnoti_sp_key_show_notification_time), now).commit();
        assertFalse(canShow(",\"time_interval\":60000"));
        // Cleared so the stored show time does not hold back the later checks.
        prefs().edit().clear().commit();
        // screen on and unlocked: screen-off-only notices wait
        assertFalse(canShow(",\"screen_on\":2"));
        assertTrue(canShow(",\"screen_on\":1"));
        // in the background only outside-app notices show, in the foreground only inside-app ones
        assertFalse(canShow(",\"app_status\":1"));
        assertTrue(canShow(",\"app_status\":2"));
        // A started activity puts the app in the foreground, which flips both app_status answers.
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(canShow(",\"app_status\":1"));
        assertFalse(canShow(",\"app_status\":2"));
        // active days from the host: at least inactive_day of them, or none for new users only
        installedDaysAgo(1);
        // One day since install is below inactive_day 3. It is also too old for -1, which only
        // passes on the install day (below).
        assertFalse(canShow(",\"inactive_day\":3"));
        assertFalse(canShow(",\"inactive_day\":-1"));
        installedDaysAgo(0);
        assertTrue(canShow(",\"inactive_day\":-1"));
        installedDaysAgo(5);
        // Five days meets inactive_day 3.
        assertTrue(canShow(",\"inactive_day\":3"));
        // a remote image not yet on disk holds the notice back and is fetched
        String img = ",\"img\":\"" + key(R.string.tmmoti_url_base_default).replace("config", "img/tmnoti_img.png") + "\"";
        // The first check fails while the image is missing. await then polls until it has been
        // downloaded and the same notice passes.
        assertFalse(canShow(img));
        await(() -> canShow(img));
    }

    @Test
    public void messagesBeforeTheLooperIsReadyAreDropped() {
        // This handler is never started, so it has no looper yet. Posting and cancelling must
        // simply return; any exception fails the test.
        MessageHandler notStarted = new MessageHandler(app, () -> { });
        notStarted.postMessage(R.integer.tmnoti_msg_poll_notification);
        notStarted.cancelMessage(R.integer.tmnoti_msg_poll_notification);
    }

    @Test
    public void allAdsReadyShowsTheDialogOfTheJson() throws Exception {
        // Reports both ad kinds as ready so the all-ads-ready check can go on to show the dialog.
        sdk.setInitCallback(new TmNotiHostCallback(app) {
            @Override
            public boolean isInterstitialAdReady(TmNotiAttribute attribute) {
                return true;
            }

            @Override
            public boolean isNativeAdReady(TmNotiAttribute attribute) {
                return true;
            }
        });
        sdk.getMessageHandler().postDelayedMessage(R.integer.tmnoti_msg_check_all_ad_ready, new JSONObject(NOTICE + "}"), 1, 0);
        // peekNextStartedActivity does not consume the intent, so polling it repeatedly is
        // harmless.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
    }

    @Test
    public void interruptedDownloadLeavesNoFile() throws Exception {
        File file = new File(Utils.getImageFolder(app), "part");
        // Every read throws, imitating a network timeout partway through a download.
        InputStream timesOut = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new SocketTimeoutException();
            }
        };
        try {
            // Ten bytes arrive before the timeout, so saveStream has already written part of the
            // file when the read fails.
            Utils.saveStream(file, new SequenceInputStream(new ByteArrayInputStream(new byte[10]), timesOut), -1);
            fail();
        } catch (SocketTimeoutException expected) {
            // The partial file must be deleted before the exception propagates.
            assertFalse(file.exists());
        }
    }

    @Test
    public void dailyResetAndHourlyReport() throws Exception {
        saveRunning("[{\"notice_id\":\"n\",\"show_count\":2,\"show_time\":5}]");
        // The last trigger was a day ago, so the reset zeroes the stored show_count of 2.
        prefs().edit().putLong(key(R.string.tmnoti_sp_key_last_trigger_time), System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)).commit();
        sdk.getConfig().resetDailyCounters();
        assertEquals(0, running().getJSONObject(0).getInt("show_count"));
        saveRunning("[{\"notice_id\":\"n\",\"show_count\":2}]");
        // This reset follows the first at once and must leave show_count at 2.
        sdk.getConfig().resetDailyCounters();
        assertEquals(2, running().getJSONObject(0).getInt("show_count"));

        Robolectric.buildActivity(Activity.class).setup();
        // Two reports in a row produce only one analytics log line. ShadowLog accumulates, so the
        // counts below are running totals.
        sdk.getConfig().reportPendingChances();
        sdk.getConfig().reportPendingChances();
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
        // Moving the last report time an hour back allows exactly one more report, for a total of
        // two.
        prefs().edit().putLong(key(R.string.tmnoti_sp_key_report_tmnoti_time), System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1)).commit();
        sdk.getConfig().reportPendingChances();
        assertEquals(2, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
    }

    @Test
    public void newConfigKeepsCountsByNoticeIdSortsByPriorityAndPicksOnePerGroup() throws Exception {
        // Earlier running state: a has count 2 and show_time 7; gone is absent from the new list.
        saveRunning("[{\"notice_id\":\"a\",\"show_count\":2,\"show_time\":7},{\"notice_id\":\"gone\",\"show_count\":1}]");
        String list = "[{\"notice_id\":\"a\",\"priority\":1},{\"notice_id\":\"b\",\"priority\":5,\"show_count\":3},"
                + "{\"notice_id\":\"g1\",\"priority\":3,\"group_id\":\"g\",\"group_ratio\":100},{\"notice_id\":\"g2\",\"priority\":4,\"group_id\":\"g\",\"group_ratio\":0}]";
        sdk.getMessageHandler().postMessageWithObject(R.integer.tmnoti_msg_check_to_generate_ab_test,
                TmNotiConfigAttribute.fromJson(app, new JSONObject("{\"modify_time\":9,\"list\":" + list + "}")));
        // The new modify_time being stored as the update time marks the new config as applied.
        await(() -> prefs().getLong(key(R.string.tmnoti_sp_key_noti_cfg_update_time), 0) == 9);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < running().length(); i++) {
            ids.append(running().getJSONObject(i).getString("notice_id")).append(running().getJSONObject(i).getInt("show_count"));
        }
        // Expected order is by priority, highest first: b 5, g1 3, a 1. Group g keeps only g1,
        // whose group_ratio is 100, even though g2 has the higher priority 4. a keeps its old
        // count 2. b's count of 3 from the config becomes 0. gone is dropped.
        assertEquals("b0g10a2", ids.toString());
        // a's earlier show_time of 7 is carried over together with its count.
        assertEquals(7, running().getJSONObject(2).getLong("show_time"));
    }

    @Test
    public void notificationReceiverActions() throws Exception {
        NotiJsonAttribute notice = NotiJsonAttribute.fromJson(app, new JSONObject(NOTICE + ",\"intent\":\"market://details?id=x\"}"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = app.getResources().getInteger(R.integer.tmnoti_notification_id);
        NotificationPendingInentReceiver receiver = new NotificationPendingInentReceiver();

        // A notification click opens the notice's intent data and records the opened notice in
        // preferences.
        receiver.onReceive(app, NotificationPendingInentReceiver.createIntent(app, notice, R.string.tmnoti_receiver_action_click_notification));
        assertEquals("market://details?id=x", shadowOf(app).getNextStartedActivity().getDataString());
        assertNotNull(prefs().getString(key(R.string.tmnoti_sp_key_open_tmnoti), null));

        // A notification is posted first so the receiver's cancel can be seen.
        nm.notify(id, new android.app.Notification());
        Intent action = new Intent("some.ACTION").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With the broadcast type, the negative button sends the attached intent as a broadcast
        // and clears the notification.
        receiver.onReceive(app, NotificationPendingInentReceiver.createIntent(app, notice, R.string.tmnoti_receiver_action_click_negative_button)
                .putExtra(key(R.string.tmnoti_intent_data_key_action_intent), action)
                .putExtra(key(R.string.tmnoti_intent_data_key_action_intent_type), app.getResources().getInteger(R.integer.tmnoti_intent_data_action_intent_type_broadcast)));
        assertEquals("some.ACTION", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(0, shadowOf(nm).size());

        nm.notify(id, new android.app.Notification());
        // With the activity type, the positive button starts the attached intent instead, and also
        // clears the notification.
        receiver.onReceive(app, NotificationPendingInentReceiver.createIntent(app, notice, R.string.tmnoti_receiver_action_click_positive_button)
                .putExtra(key(R.string.tmnoti_intent_data_key_action_intent), action)
                .putExtra(key(R.string.tmnoti_intent_data_key_action_intent_type), app.getResources().getInteger(R.integer.tmnoti_intent_data_action_intent_type_activity)));
        assertEquals("some.ACTION", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void functionalViewsCountShowsAndLogShowEnterExit() throws Exception {
        // Running config that the views below find through msg_name func.
        saveRunning("[{\"notice_id\":\"f\",\"msg_name\":\"func\"}]");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        org.robolectric.android.AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.msgName, "func");
        TmNotiFrameLayout frame = new TmNotiFrameLayout(activity, attrs.build());
        TmNotiPositiveActionButton enter = new TmNotiPositiveActionButton(activity, attrs.build());
        // A one-element array lets the lambda record the click.
        boolean[] clicked = {false};
        enter.setOnClickListener(v -> clicked[0] = true);
        frame.addView(enter);
        activity.setContentView(frame);
        // Attaching the frame to a live activity is expected to count one show.
        await(() -> running().getJSONObject(0).optInt("show_count") == 1);

        // A click with no touch before it must not reach the listener.
        enter.performClick();
        assertFalse(clicked[0]);
        // After an ACTION_DOWN on the button, the next click goes through and records notice f as
        // opened.
        enter.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        enter.performClick();
        assertTrue(clicked[0]);
        assertEquals("f", new JSONObject(prefs().getString(key(R.string.tmnoti_sp_key_open_tmnoti), null)).getString("notice_id"));
        // The analytics log must read show, enter and exit in that order, while show_count stays
        // at 1.
        sdk.asFunctional().onClicked("func");
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            log.append(item.msg);
        }
        assertTrue(log.toString(), log.toString().matches(".*show_func.*enter_func.*exit_func.*"));
        assertEquals(1, running().getJSONObject(0).getInt("show_count"));
    }

    @Test
    public void frameLayoutFindsAButtonNestedInAContainer() throws Exception {
        saveRunning("[{\"notice_id\":\"f\",\"msg_name\":\"func\"}]");
        // The positive and negative button ids are given as attributes so the frame looks them up
        // among its descendants.
        TmNotiFrameLayout frame = new TmNotiFrameLayout(app, Robolectric.buildAttributeSet().addAttribute(R.attr.msgName, "func")
                .addAttribute(R.attr.positiveId, "@id/tmnoti_positive_btn").addAttribute(R.attr.negativeId, "@id/tmnoti_negative_btn").build());
        Button positive = new Button(app);
        positive.setId(R.id.tmnoti_positive_btn);
        Button negative = new Button(app);
        negative.setId(R.id.tmnoti_negative_btn);
        // The positive button is nested in box, which sits 300 px down, so it covers x 0 to 100
        // and y 300 to 400. The negative button covers y 0 to 100.
        FrameLayout box = new FrameLayout(app);
        box.addView(positive, 100, 100);
        FrameLayout.LayoutParams below = new FrameLayout.LayoutParams(100, 100);
        below.topMargin = 300;
        frame.addView(box, below);
        frame.addView(negative, 100, 100);
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        frame.measure(size, size);
        frame.layout(0, 0, 1000, 1000);
        // The touch at (50, 350) falls on the nested positive button. Recording notice f proves
        // the frame found it through the container.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 350, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 350, 0));
        assertEquals("f", new JSONObject(prefs().getString(key(R.string.tmnoti_sp_key_open_tmnoti), null)).getString("notice_id"));
    }
}
