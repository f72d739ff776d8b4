/*
 * Covers the two ways GuideOutDialogActivity opens a dialog. In one, a service message starts it
 * with the new-video dialog. In the other, its own random pick shows the funny-video feed popup,
 * which falls back to a guide dialog when the feed is empty. Each test gets its own feed server.
 * The funny.data property is cleared afterwards so an empty-feed setting does not carry into
 * another test.
 */
package com.video.player.vclplayer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.service.CommonService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import server.FunnyVideoFeedServer;

@RunWith(RobolectricTestRunner.class)
public class GuideOutDialogActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startFeed() throws Exception {
        // Started before each test and stopped after it, so the default port is free again for the
        // next test.
        server = FunnyVideoFeedServer.start(FunnyVideoFeedServer.DEFAULT_PORT);
    }

    @After
    public void stopFeed() {
        // Clears the property the feed test sets.
        System.clearProperty("funny.data");
        server.stop(0);
    }

    /**
     * Idles the main looper in up to 200 rounds of 25 ms, about five seconds, until a fragment
     * with the tag appears. It returns null if none appears.
     */
    private static Fragment await(GuideOutDialogActivity activity, String tag) throws InterruptedException {
        for (int i = 0; i < 200 && activity.getSupportFragmentManager().findFragmentByTag(tag) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(Fragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void dialogMessageShowsTheNewVideoDialogWhoseButtonOpensTheAppAndThenCloses() throws Exception {
        // Starts the service with the extras that are expected to lead to the new-video dialog.
        // The activity intent it starts is then reused to build the screen.
        Robolectric.buildService(CommonService.class, new Intent(app, CommonService.class)
                .putExtra("FirebaseMessagingType", 3).putExtra("extra_name_new_video", true))
                .create().startCommand(0, 1);
        Intent start = shadowOf(app).getNextStartedActivity();
        GuideOutDialogActivity activity = Robolectric.buildActivity(GuideOutDialogActivity.class, start).setup().get();
        Fragment dialog = await(activity, "GuideOutDialog");
        assertEquals(app.getString(R.string.it_is_not_safe_that_you_did_not_lock_your_new_video), text(dialog, R.id.tv_title));

        // The button starts LoadingActivity at once but does not finish the screen yet.
        dialog.getView().findViewById(R.id.tv_to_set).performClick();
        assertEquals(LoadingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        // The screen finishes only after a second of main-looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedPopupShowsAFeedVideoWhoseButtonOpensTheHotTabAndFallsBackToAGuideDialogOnAnEmptyFeed() throws Exception {
        GuideOutDialogActivity feed = startWithFeedPopup();
        Fragment dialog = await(feed, "GuideOutFunnyVideoDialog");
        // The title comes from the feed the test server serves.
        assertEquals("Cat knocks a cup off the table", text(dialog, R.id.tv_title));
        // Its button opens the app on the Hot tab.
        dialog.getView().findViewById(R.id.tv_to_set).performClick();
        // Its button's intent carries tab index 2.
        assertEquals(2, shadowOf(feed).getNextStartedActivity().getIntExtra("currentPagerItem", 0));

        // An RSS document with an empty channel, placed in a temporary folder.
        File empty = folder.newFile("funny_videos.rss");
        Files.write(empty.toPath(), "<rss version=\"2.0\"><channel></channel></rss>".getBytes("UTF-8"));
        // funny.data is set to that folder before the second screen starts, and that screen is
        // then expected to fall back to the similar-photos guide dialog.
        System.setProperty("funny.data", folder.getRoot().getPath());
        GuideOutDialogActivity fallback = startWithFeedPopup();
        Fragment similar = await(fallback, "GuideOutDialog");
        assertEquals(app.getString(R.string.space_is_not_enough_you_have_too_many_alike_photots), text(similar, R.id.tv_title));
        // Its button opens the app on the Photo tab.
        similar.getView().findViewById(R.id.tv_to_set).performClick();
        assertEquals(1, shadowOf(fallback).getNextStartedActivity().getIntExtra("currentPagerItem", 0));
    }

    /** The screen's first random pick is the feed popup, all later ones 0. */
    private GuideOutDialogActivity startWithFeedPopup() throws Exception {
        ActivityController<GuideOutDialogActivity> controller = Robolectric.buildActivity(GuideOutDialogActivity.class,
                new Intent(app, GuideOutDialogActivity.class));
        // The random field is replaced before setup, so the activity's creation already uses the
        // scripted picks.
        Field random = GuideOutDialogActivity.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(controller.get(), new Random() {
            int calls;

            @Override
            public int nextInt(int bound) {
                // The first call returns 2 whatever the bound, and every later call returns 0.
                return calls++ == 0 ? 2 : 0;
            }
        });
        return controller.setup().get();
    }
}
