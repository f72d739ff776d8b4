/*
 * Exercises MainActivity's Hot tab and its FlashActivity viewer against a local FeedServer. The
 * server's address reaches the app through the vclplayer.base_url.2 system property. Each test
 * starts the server and opens the tab, then drives the RecyclerView with synthetic touch events.
 * It waits by polling the main looper, because pages arrive off the main thread. A tapped row is
 * checked through the intent it starts, which carries the tapped position and the whole loaded
 * list. tearDown stops the server and clears the property so no test sees another test's address.
 */
package com.video.player.vclplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.ui.activity.FlashActivity;
import com.video.player.vclplayer.ui.bean.FlashBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import server.FeedServer;

/** The Hot tab's feed (FlashFragment) and its viewer (FlashActivity) against the replacement feed server. */
@RunWith(RobolectricTestRunner.class)
public class HotTabTest {
    private HttpServer server;
    private MainActivity main;
    /**
     * The Hot tab's list, set by openHotTab; its last adapter item is a footer, not a video.
     */
    private RecyclerView list;

    /**
     * Port 0 lets the system pick a free port, and the actual port is read back so the property
     * and the return value match what was bound; passing a returned port back in restarts the
     * server at the address the app already holds.
     */
    private int startServer(int port) throws Exception {
        server = FeedServer.start(port);
        System.setProperty("vclplayer.base_url.2", "http://localhost:" + server.getAddress().getPort() + "/");
        return server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        System.clearProperty("vclplayer.base_url.2");
    }

    private void openHotTab() {
        // Runs the full activity lifecycle, then selects the tab at index 2 to show the Hot feed.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        list = (RecyclerView) main.findViewById(R.id.mrv_flash);
    }

    /** Runs the main looper until the list holds that many videos (its footer aside). */
    private void waitForVideos(int count) throws Exception {
        // Up to 500 rounds of 10 ms (about 5 s); the -1 leaves out the footer, so 10 videos appear
        // as 11 items.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() - 1 != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getItemCount() - 1);
    }

    /** A slow upward drag across the list that stops before the finger lifts, as a user scrolls on. */
    private void dragUp() {
        // Twenty moves 50 ms apart carry the finger from 10 px above the list's bottom to 10 px
        // below its top; it then rests there until 1450 ms and lifts at 1500 ms, so the release
        // carries almost no velocity and no fling follows.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, from = list.getHeight() - 10, to = 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 20; i++) {
            // Step i lies i/20 of the way: on a 700 px list, from 690 to 10, step 10 is at 690 +
            // (10 - 690) * 10 / 20 = 350.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1450, MotionEvent.ACTION_MOVE, x, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** Scrolls on until the footer shows; the drag that stops there asks for more. */
    private void scrollToEnd() {
        // The i == 0 term forces at least one drag; after that the loop drags until the footer's
        // view holder exists, and gives up after 20 drags.
        for (int i = 0; i == 0 || i < 20 && list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) == null; i++) {
            dragUp();
        }
    }

    private Intent tap(int position) {
        // Scrolling and idling first lays the row out, so its view holder exists before the click.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FlashActivity.class.getName(), intent.getComponent().getClassName());
        // The viewer learns which row was tapped from the position extra; -1 here would mean the
        // extra is missing.
        assertEquals(position, intent.getIntExtra("position", -1));
        return intent;
    }

    private static void assertVids(Intent tap, int first, int last) {
        // The viewer gets the whole loaded list; its ids must run in order with no gap or repeat,
        // so first 1 and last 34 means exactly v01 to v34.
        List<FlashBean> videos = (List<FlashBean>) tap.getSerializableExtra("flashlist");
        assertEquals(last - first + 1, videos.size());
        for (int i = 0; i < videos.size(); i++) {
            assertEquals(String.format("v%02d", first + i), videos.get(i).getVid());
        }
    }

    @Test
    public void theHotTabShowsTheFeedPageByPageAsTheUserScrollsWithNoRepeatsToItsEnd() throws Exception {
        startServer(0);
        openHotTab();
        waitForVideos(10);
        final List<String> inserted = new ArrayList<>();
        // Records each insertion as start+count, so the test can see how the second page arrived.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        // page 2 brings v04 again: it is left out
        scrollToEnd();
        waitForVideos(19);
        // The second page arrived as one block of 9 at index 10, right after the first page's
        // videos.
        assertEquals(Arrays.asList("10+9"), inserted);
        scrollToEnd();
        // Each further full page adds 10 videos, and the last page adds 5, for a total of 34.
        waitForVideos(29);
        scrollToEnd();
        waitForVideos(34);
        // A scroll past the last page asks for nothing more, and the footer at position 34
        // switches to its end-of-list view with no progress bar.
        scrollToEnd();
        shadowOf(Looper.getMainLooper()).idle();
        View end = list.findViewHolderForAdapterPosition(34).itemView;
        assertEquals(View.VISIBLE, end.findViewById(R.id.ll_already_in_bottom).getVisibility());
        assertEquals(View.GONE, end.findViewById(R.id.pb_loadmore).getVisibility());
        // Tapping the last video, at 33, hands the viewer all 34 ids in order.
        assertVids(tap(33), 1, 34);
    }

    @Test
    public void aScrollWhileAPageIsLoadingLosesNoPage() throws Exception {
        startServer(0);
        openHotTab();
        waitForVideos(10);
        scrollToEnd();
        dragUp(); // again, while page 2 is on its way
        waitForVideos(19);
        scrollToEnd();
        waitForVideos(29);
        // Neither page was lost or loaded twice: 29 consecutive ids.
        assertVids(tap(28), 1, 29);
    }

    @Test
    public void whenTheServerCannotBeReachedTheErrorShowsAndATapRetries() throws Exception {
        // The port is bound and then freed, so the app's requests to that address fail.
        int port = startServer(0);
        server.stop(0);
        openHotTab();
        View error = main.findViewById(R.id.rl_flash_error);
        // Waits up to about 5 s for the error view to appear.
        for (int i = 0; i < 500 && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // The server restarts on the same port because the app keeps that base URL; tapping the
        // error view then retries.
        startServer(port);
        error.performClick();
        waitForVideos(10);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void aTappedVideoPlaysInTheViewerAndSwipesWrapAtBothEnds() throws Exception {
        startServer(0);
        openHotTab();
        waitForVideos(10);
        // The viewer is built from the intent the tap produced, so it opens at position 0 holding
        // the first page's ten videos.
        FlashActivity viewer = Robolectric.buildActivity(FlashActivity.class, tap(0)).setup().get();
        View swipeArea = viewer.getWindow().getDecorView();
        assertShows(viewer, "1/10", "v01");
        // Left to right (0.2 to 0.8) goes back, and from the first video it wraps to the last,
        // 10/10.
        swipe(swipeArea, 0.2f, 0.8f);
        assertShows(viewer, "10/10", "v10");
        // Right to left goes forward, and from the last video it wraps to the first.
        swipe(swipeArea, 0.8f, 0.2f);
        assertShows(viewer, "1/10", "v01");
        swipe(swipeArea, 0.8f, 0.2f);
        assertShows(viewer, "2/10", "v02");
        // Travel of a tenth of the width does not count as a swipe, and the video stays the same.
        swipe(swipeArea, 0.8f, 0.7f);
        assertShows(viewer, "2/10", "v02");

        viewer.findViewById(R.id.iv_back).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** A quick horizontal swipe across the screen, between two fractions of its width. */
    private static void swipe(View screen, float from, float to) {
        // Down, two moves and up within 110 ms make a fast gesture at mid-height; fractions become
        // pixels, so 0.2 of a 1080 px width is 216.
        long t = SystemClock.uptimeMillis();
        float y = screen.getHeight() / 2f;
        from *= screen.getWidth();
        to *= screen.getWidth();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
    }

    private void assertShows(FlashActivity viewer, String title, String vid) {
        assertEquals(title, ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
        ShadowVideoView video = shadowOf((VideoView) viewer.findViewById(R.id.videoview));
        // The path must be the base URL plus media/<vid>.mp4, and the video must already be
        // started.
        assertEquals(System.getProperty("vclplayer.base_url.2") + "media/" + vid + ".mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
