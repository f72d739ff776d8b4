/*
 * Checks the Video tab's compressed page against rows saved straight into a fresh database,
 * together with the RxBus events it sends and follows. save writes a sparse output of a chosen
 * length into a temporary folder and stores a compressed row for it. assertShown polls the main
 * looper until the page shows the expected size texts. The test clicks a row's picture and menu
 * button, then posts events 107, 106 and 109 and checks the page after each one. Rows whose output
 * file is gone are left out.
 */
package com.video.player.vclplayer.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.player.activity.PlayerActivity;
import com.video.player.vclplayer.ui.activity.CompressTest;
import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.ui.utils.GreenDaoHelper;
import com.video.player.vclplayer.ui.utils.ResultEvent;
import com.video.player.vclplayer.ui.utils.RxBus;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompressedFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A saved compression whose output holds size bytes, or is gone when size is 0; the smaller
     * the output, the larger its source.
     */
    private void save(String name, long size, boolean hide) throws Exception {
        // setLength gives the file exactly size bytes without writing them, and size 0 creates no
        // file; the source size is 1000 - size, so a 300-byte output stands for a 700-byte source.
        File output = new File(folder.getRoot(), name);
        if (size > 0) {
            try (RandomAccessFile out = new RandomAccessFile(output, "rw")) {
                out.setLength(size);
            }
        }
        // The row is saved as compressed with the given hidden flag, /sdcard/name as its source
        // and the temporary file as its output; blockingFirst waits until it is stored.
        GreenDaoHelper.getInstance(RuntimeEnvironment.getApplication()).saveVideo(new VideoBean(null, "/sdcard/" + name,
                output.getPath(), name, 0, 0, null, 1000 - size, 0, 0, false, false, 0, true, hide, null)).blockingFirst();
    }

    /** Waits for the page, which loads in the background, to show these sizes in this order. */
    private static void assertShown(RecyclerView list, String... sizes) throws Exception {
        List<String> shown = null;
        // Up to 500 rounds of 10 ms; each round rereads every row, giving "hidden" for a row that
        // is not visible and the tv_size text otherwise.
        for (int i = 0; i < 500 && !Arrays.asList(sizes).equals(shown); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            shown = new ArrayList<>();
            for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
                View row = list.findViewHolderForAdapterPosition(p).itemView;
                shown.add(row.getVisibility() != View.VISIBLE ? "hidden" : ((TextView) row.findViewById(R.id.tv_size)).getText().toString());
            }
        }
        assertEquals(Arrays.asList(sizes), shown);
    }

    @Test
    public void compressedPageListsTheOutputsThatExistPlaysAndFollowsTheEvents() throws Exception {
        // A fresh database, so only the rows saved here appear.
        CompressTest.grantStorageAndOpenANewDatabase();
        save("b.mp4", 200, false);
        save("gone.mp4", 0, false);
        save("a.mp4", 300, false);
        List<ResultEvent> events = new ArrayList<>();
        // Collects every ResultEvent on the bus, so the event sent by the menu button can be read
        // back.
        RxBus.getInstance().toObservable(ResultEvent.class).subscribe(events::add);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment page = null;
        // Finds the Video tab among the main activity's fragments; its child fragment 1 is the
        // compressed page.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof NewVideoFragment) page = tab.getChildFragmentManager().getFragments().get(1);
        }
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.rv_origin_video);
        // gone.mp4 has no file and is left out; a's 300 bytes come before b's 200.
        assertShown(list, "300.00B", "200.00B");

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_pic).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the iscompress flag and both of the page's videos.
        assertTrue(play.getBooleanExtra("iscompress", false));
        assertEquals(2, ((List<?>) play.getSerializableExtra("videoBeans")).size());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_more).performClick();
        ResultEvent more = events.get(events.size() - 1);
        // Row 1's menu button sends event 104 with the row index in arg1 and the row's VideoBean
        // in obj.
        assertEquals(104, more.what);
        assertEquals(1, more.arg1);
        assertEquals("/sdcard/b.mp4", ((VideoBean) more.obj).getPath());

        // Event 107 with arg1 3 turns the order to 200 before 300.
        RxBus.getInstance().post(new ResultEvent(107, null, 3));
        assertShown(list, "200.00B", "300.00B");
        // A deletion in the Original page (arg1 0) leaves this page as it is.
        RxBus.getInstance().post(new ResultEvent(106, more.obj, 0));
        assertShown(list, "200.00B", "300.00B");
        // The same event with arg1 1 removes b's row.
        RxBus.getInstance().post(new ResultEvent(106, more.obj, 1));
        assertShown(list, "300.00B");
        save("c.mp4", 400, false);
        // Event 109 reloads the page: c's 400 bytes join, and the larger output comes first again.
        RxBus.getInstance().post(new ResultEvent(109));
        assertShown(list, "400.00B", "300.00B");
        // A hidden output shows nothing of the row bound there before; one past 2 GB shows its whole size.
        save("d.mp4", 3L << 30, false);
        save("e.mp4", 500, true);
        RxBus.getInstance().post(new ResultEvent(109));
        // The hidden row e takes the first position and shows nothing; the rest follow largest
        // first.
        assertShown(list, "hidden", "3.00GB", "400.00B", "300.00B");
    }
}
