/*
 * Checks the funny-video tab end to end against a local HTTP feed that is started before each test
 * and stopped after it. MainActivity opens on pager item 3, and the test waits until the feed has
 * filled the list. It then taps the same row twice. With no YouTube package installed, the tap
 * opens FunnyVideoActivity, whose WebView loads the watch page. Once the package is installed, the
 * tap goes through RelatedVideoActivity2, which passes the same URL to that package with
 * ACTION_VIEW and then finishes.
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.FunnyVideoFeedServer;

@RunWith(RobolectricTestRunner.class)
public class FunnyVideosFragmentTest {
    private HttpServer server;

    @Before
    public void startFeed() throws Exception {
        server = FunnyVideoFeedServer.start(FunnyVideoFeedServer.DEFAULT_PORT);
    }

    @After
    public void stopFeed() {
        server.stop(0);
    }

    /**
     * Polls up to 200 times with a 25 ms sleep, about 5 s in all, and idles the main looper each
     * round so results posted by the background loading get applied. It returns quietly on
     * timeout, so a feed that never arrives shows up as a failure in the next assertion.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void discoveryTabListsTheFeedAndATapOpensTheVideoInTheAppOrInYouTube() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric never launches activities by itself, so each screen is built from an
        // explicit intent here, and later from intents captured from the shadow.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("currentPagerItem", 3)).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_funny_videos);
        // getChildCount counts the row views laid out and attached, not adapter items, so 4 means
        // the rows are on screen and can be clicked.
        await(() -> list.getChildCount() == 4);
        TextView title = (TextView) list.getChildAt(1).findViewById(R.id.tv_funny_title);
        assertEquals("Dog learns to open the fridge", title.getText().toString());

        // First tap: the shadow package manager knows no YouTube package yet, so the in-app player
        // is expected.
        list.getChildAt(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FunnyVideoActivity.class.getName(), open.getComponent().getClassName());
        // The captured intent is built into the activity so the title and URL it carried can be
        // checked on the opened screen.
        FunnyVideoActivity video = Robolectric.buildActivity(FunnyVideoActivity.class, open).setup().get();
        assertEquals(title.getText(), ((TextView) video.findViewById(R.id.tv_funny_title)).getText());
        assertEquals("https://www.youtube.com/watch?v=fvDogFridge2",
                shadowOf((WebView) video.findViewById(R.id.web_funny_video)).getLastLoadedUrl());

        PackageInfo youTube = new PackageInfo();
        youTube.packageName = "com.google.android.youtube";
        // Only the installed package changes between the two taps, and that alone switches the
        // same row to the hand-off path.
        shadowOf(app.getPackageManager()).installPackage(youTube);
        list.getChildAt(1).performClick();
        open = shadowOf(main).getNextStartedActivity();
        assertEquals(RelatedVideoActivity2.class.getName(), open.getComponent().getClassName());
        RelatedVideoActivity2 related = Robolectric.buildActivity(RelatedVideoActivity2.class, open).setup().get();
        // RelatedVideoActivity2 starts the view intent during its own setup, so it is already
        // queued when setup() returns.
        Intent view = shadowOf(related).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.google.android.youtube", view.getPackage());
        assertEquals("https://www.youtube.com/watch?v=fvDogFridge2", view.getDataString());
        assertTrue(related.isFinishing());
    }
}
