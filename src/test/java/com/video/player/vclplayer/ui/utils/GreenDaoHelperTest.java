/*
 * Runs GreenDaoHelper under Robolectric on the app's own database and checks two tables. One holds
 * compressed-video rows, which are saved, listed and deleted; the other holds status rows kept per
 * path with a hide flag. Saves and the existing-video list come back as observables that
 * blockingFirst waits on, while the status calls return at once. Every read of stored state goes
 * through reopened(), so each test writes with one helper and reads with another.
 */
package com.video.player.vclplayer.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.ui.bean.VideoStatusBean;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GreenDaoHelperTest {

    /**
     * Gives each test real files to point desPath at; JUnit deletes the folder after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private GreenDaoHelper helper;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        helper = new GreenDaoHelper(context);
    }

    /** A second helper opens the same database file in a new session, so it reads what is stored. */
    private GreenDaoHelper reopened() {
        return new GreenDaoHelper(context);
    }

    private VideoBean video(String path, String desPath) {
        VideoBean bean = new VideoBean();
        bean.setPath(path);
        bean.setDesPath(desPath);
        return bean;
    }

    private VideoStatusBean status(String path, boolean hide, boolean folder) {
        VideoStatusBean bean = new VideoStatusBean();
        bean.setPath(path);
        bean.setHide(hide);
        // The third argument, named folder, hides the TemporaryFolder field inside this method and
        // is stored in desResolution, which a status row uses as its folder mark.
        bean.setDesResolution(folder);
        return bean;
    }

    @Test
    public void compressedListHoldsSavedRowsWhoseOutputExistsNewestFirst() throws Exception {
        // Four rows: two with an output file that exists, one whose output was never created and
        // one with no output path, so only two may be listed.
        VideoBean first = video("/sdcard/a.mp4", folder.newFile("1.mp4").getPath());
        VideoBean missing = video("/sdcard/b.mp4", new File(folder.getRoot(), "gone.mp4").getPath());
        VideoBean noOutput = video("/sdcard/c.mp4", "");
        VideoBean last = video("/sdcard/d.mp4", folder.newFile("2.mp4").getPath());
        for (VideoBean bean : new VideoBean[]{first, missing, noOutput, last}) {
            assertTrue(helper.saveVideo(bean).blockingFirst());
        }

        List<VideoBean> existing = reopened().getExistingVideos().blockingFirst();
        assertEquals(2, existing.size());
        // Newest first: the row saved last leads the list.
        assertEquals(last.getDesPath(), existing.get(0).getDesPath());
        // The id is compared on the bean itself, so saveVideo must have given it the row's key.
        assertEquals(first.getId(), existing.get(1).getId());

        assertTrue(helper.deleteVideo(last).blockingFirst());
        existing = reopened().getExistingVideos().blockingFirst();
        assertEquals(1, existing.size());
        assertEquals("/sdcard/a.mp4", existing.get(0).getPath());
    }

    @Test
    public void savingAStoredVideoAgainUpdatesItsRowAndAFailedInsertEmitsFalse() throws Exception {
        VideoBean bean = video("/sdcard/a.mp4", folder.newFile("1.mp4").getPath());
        assertTrue(helper.saveVideo(bean).blockingFirst());
        bean.setName("renamed");
        bean.setDesResolution("640x360");
        // A second save of a bean that already has an id changes its row; the count of one below
        // shows no copy was added.
        assertTrue(helper.saveVideo(bean).blockingFirst());

        List<VideoBean> existing = reopened().getExistingVideos().blockingFirst();
        assertEquals(1, existing.size());
        assertEquals("renamed", existing.get(0).getName());
        assertEquals("640x360", existing.get(0).getDesResolution());

        // A new path with an id already taken is inserted and fails on the primary key.
        VideoBean clash = video("/sdcard/other.mp4", bean.getDesPath());
        clash.setId(bean.getId());
        assertFalse(helper.saveVideo(clash).blockingFirst());
    }

    @Test
    public void statusFlagsAreFoundUpdatedAndDeletedByPath() {
        helper.addVideoStatus(status("/sdcard/a.mp4", false, false));
        helper.addVideoStatus(status("/sdcard/b.mp4", true, false));
        helper.addVideoStatus(status("/sdcard/Movies", false, true));

        assertTrue(helper.findVideoStatus("/sdcard/b.mp4").isHide());
        assertTrue(helper.findVideoStatus("/sdcard/Movies").getDesResolution());
        assertNull(helper.findVideoStatus("/sdcard/none.mp4"));
        // Only b counts: Movies is marked as a folder but not hidden, so the flag read here is
        // hide.
        assertEquals(1, helper.getVideoStatusesByFlag(true).size());

        helper.updateVideoStatusFlag("/sdcard/a.mp4", true);
        // A path with no row is skipped; the three rows counted below show nothing was added.
        helper.updateVideoStatusFlag("/sdcard/none.mp4", true);
        GreenDaoHelper stored = reopened();
        assertTrue(stored.findVideoStatus("/sdcard/a.mp4").isHide());
        assertEquals(2, stored.getVideoStatusesByFlag(true).size());
        assertEquals(3, stored.getAllVideoStatuses().size());

        // At this point a and b are hidden and only Movies is not, so Movies alone is removed and
        // two hidden rows stay.
        helper.deleteStatusesByFlag(false);
        List<VideoStatusBean> left = reopened().getAllVideoStatuses();
        assertEquals(2, left.size());
        assertTrue(left.get(0).isHide() && left.get(1).isHide());

        // Two rows for one path: the lookup finds none, so the flag can no longer be changed.
        helper.addVideoStatus(status("/sdcard/b.mp4", false, false));
        assertNull(helper.findVideoStatus("/sdcard/b.mp4"));
    }
}
