/*
 * Drives CommonService under Robolectric against a local feed server, which each test starts
 * before it runs and stops after, and checks what each push message type leaves behind. Type 1 is
 * expected to post a notification on the cloud_notification layout, and tapping it opens the video
 * the notification shows. Type 3 is expected to start GuideOutDialogActivity. Every check follows
 * one pattern: start the service, then poll the main looper and the shadow notification manager
 * until the wanted notifications appear or time runs out. The last test presets AppSetting's day,
 * push and dialog counters to show that both messages stop at those counts and start again once
 * the stored day changes.
 */
package com.video.player.vclplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.app.AppSetting;
import com.video.player.vclplayer.gui.GuideOutDialogActivity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.FunnyVideoActivity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.VideoRssFeedEntity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.YouTubeAPIResultItem;
import com.video.player.vclplayer.module.firebasemessage.FirebaseMessagingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import server.FunnyVideoFeedServer;

@RunWith(RobolectricTestRunner.class)
public class CommonServiceTest {
    /**
     * The same Robolectric application is used to start the service and to read back notifications
     * and started activities, so both sides see one context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Today's day of month as a string, the form the test expects AppSetting to store as its
     * counter day; the 7th gives "7".
     */
    private final String today = "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    private HttpServer server;

    @Before
    public void startFeed() throws Exception {
        // A fresh server on the same default port for every test; stopFeed releases it so the next
        // test can bind that port again.
        server = FunnyVideoFeedServer.start(FunnyVideoFeedServer.DEFAULT_PORT);
    }

    @After
    public void stopFeed() {
        server.stop(0);
    }

    /**
     * Builds, creates and starts CommonService with a FirebaseMessagingType extra and the
     * new-video flag; anything it posts later is collected by feedNotifications.
     */
    private void start(int type) {
        Robolectric.buildService(CommonService.class, new Intent(app, CommonService.class)
                .putExtra("FirebaseMessagingType", type).putExtra("extra_name_new_video", true))
                .create().startCommand(0, 1);
    }

    /**
     * Polls up to 200 times, 25 ms apart (about 5 s), idling the main looper each round and
     * rebuilding the list from scratch so an updated notification is not counted twice; it stops
     * early once the wanted number is present and may return fewer, so callers assert the size.
     */
    private List<Notification> feedNotifications(int wanted) throws InterruptedException {
        List<Notification> posted = new ArrayList<>();
        for (int i = 0; i < 200 && posted.size() < wanted; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            posted.clear();
            for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getAllNotifications()) {
                // the feed's own layout: a started service's notification has a view of its own
                if (n.contentView != null && n.contentView.getLayoutId() == R.layout.cloud_notification) posted.add(n);
            }
        }
        return posted;
    }

    private static String shownTitle(Notification n) {
        Application app = RuntimeEnvironment.getApplication();
        // Inflates the notification's RemoteViews into a throwaway parent so the title can be read
        // as the user would see it.
        View view = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(R.id.tv_name_cloud)).getText().toString();
    }

    private static YouTubeAPIResultItem openedVideo(Notification n) {
        // The entity extra of the intent saved inside the notification's PendingIntent, which is
        // the video a tap would open.
        return (YouTubeAPIResultItem) shadowOf(n.contentIntent).getSavedIntent().getSerializableExtra("entity");
    }

    @Test
    public void feedMessagePostsAFeedVideoWhoseTapOpensIt() throws Exception {
        start(1);
        List<Notification> posted = feedNotifications(1);
        assertEquals(1, posted.size());
        assertEquals(FunnyVideoActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // The title on screen must match the title of the video the tap opens.
        assertEquals(shownTitle(posted.get(0)), openedVideo(posted.get(0)).title);
        // The posted notification is counted in AppSetting's push count.
        assertEquals(1, AppSetting.getPushCount());
    }

    @Test
    public void eachFeedNotificationOpensItsOwnVideo() throws Exception {
        // Two notifications with distinct ids are posted straight through the helper, and the test
        // waits for the first before sending the second.
        FirebaseMessagingHelper.getInstance().notifyWithThumbnail(app, new VideoRssFeedEntity("First", "id1", "", "",
                "https://www.youtube.com/watch?v=id1"));
        feedNotifications(1);
        FirebaseMessagingHelper.getInstance().notifyWithThumbnail(app, new VideoRssFeedEntity("Second", "id2", "", "",
                "https://www.youtube.com/watch?v=id2"));
        List<Notification> posted = feedNotifications(2);
        assertEquals(2, posted.size());
        for (Notification n : posted) {
            // Each notification must keep its own entity; if the second replaced the first's
            // extra, the first would open "Second" and this check would fail.
            assertEquals(shownTitle(n), openedVideo(n).title);
        }
    }

    @Test
    public void messagesStopAtTheDaysLimitsAndTheCountersResetOnANewDay() throws Exception {
        // The counters are preset for today at the values the test treats as the day's limits, so
        // neither message may act.
        AppSetting.setCounterDay(today);
        AppSetting.setPushCount(5);
        AppSetting.setDialogCount(4);
        start(1);
        start(3);
        // The feed message posts nothing...
        assertEquals(0, feedNotifications(1).size());
        // ...and the dialog message starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Any day other than today: "2" when today is the 1st, "1" otherwise, so the stored day
        // always differs.
        AppSetting.setCounterDay(today.equals("1") ? "2" : "1");
        // On a new day a type 3 message resets the counter day to today and the push count to 0,
        // then counts its own dialog, which leaves the dialog count at 1.
        start(3);
        assertEquals(today, AppSetting.getCounterDay());
        assertEquals(0, AppSetting.getPushCount());
        assertEquals(1, AppSetting.getDialogCount());
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideOutDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(true, dialog.getBooleanExtra("extra_name_new_video", false));
        // With the push count reset, a feed message posts again.
        start(1);
        assertEquals(1, feedNotifications(1).size());
    }
}
