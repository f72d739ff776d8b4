/*
 * Walks the whole compress flow. SelectResolutionActivity picks a target and estimates sizes,
 * CompressActivity runs one task per video and passes on its results, and CompressFinishActivity
 * shows sizes and can delete the originals. The Video tab's compressed page lists the saved
 * outputs. Tests write zero-filled files under Movies, click through the screens, and hand each
 * started intent to the next screen through start. settle runs the main looper and, when asked,
 * the queued services, because Robolectric only records service starts. The database helper
 * singleton is cleared before every test so saved rows never carry over.
 */
package com.video.player.vclplayer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.app.AppSetting;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.ui.bean.ResolutionBean;
import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.ui.fragment.NewVideoFragment;
import com.video.player.vclplayer.ui.service.CopyService;
import com.video.player.vclplayer.ui.service.DeleteFileService;
import com.video.player.vclplayer.ui.utils.FileSizeUtil;
import com.video.player.vclplayer.ui.utils.GreenDaoHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class CompressTest {

    /**
     * Where the compressed outputs are expected, external storage/<package name>/compress; the
     * tests count its files.
     */
    private final File outputs = new File(Environment.getExternalStorageDirectory(),
            RuntimeEnvironment.getApplication().getPackageName() + "/compress");

    @Before
    public void setUp() throws Exception {
        grantStorageAndOpenANewDatabase();
    }

    /** Storage allowed, and a database of this test's own (the helper is a process-wide singleton). */
    public static void grantStorageAndOpenANewDatabase() throws Exception {
        // Clearing the private static instance field by reflection makes the next getInstance call
        // create a new helper; the storage permission flag is set first.
        AppSetting.setStoragePermissionGranted(true);
        Field instance = GreenDaoHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A one-minute video of the device, as the Video tab lists it. */
    private static VideoBean video(String name, int width, int height, int bytes) throws Exception {
        // Writes `bytes` zero bytes to Movies/name so the file exists with that length, then
        // describes it with a 60000 ms duration and a resolution string such as 1920x1080.
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return new VideoBean(null, file.getPath(), null, name, width, height, width + "x" + height, bytes, 0, 60000,
                false, false, 0, false, false, null);
    }

    private static SelectResolutionActivity select(VideoBean... videos) {
        // The videos go in as an ArrayList under the videoList extra.
        return Robolectric.buildActivity(SelectResolutionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SelectResolutionActivity.class).putExtra("videoList", new ArrayList<>(Arrays.asList(videos)))).setup().get();
    }

    private static View row(Activity activity, int list, int position) {
        // Only rows already laid out have a view holder; for a row off screen this lookup gives
        // null.
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The Video tab's compress action: the resolution screen, a row, "delete originals" if asked, "Compress now". */
    private static Intent compressIntent(int resolution, boolean delete, VideoBean... videos) {
        SelectResolutionActivity select = select(videos);
        // `resolution` is a row index in the list; row 4 is the 360P row, as the first test shows.
        row(select, R.id.rv_selecte, resolution).performClick();
        if (delete) select.findViewById(R.id.ll_delete_origin).performClick();
        select.findViewById(R.id.tv_compress_now).performClick();
        // The intent the screen started but Robolectric did not launch; callers pass it to start.
        return shadowOf(select).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Intent intent) throws Exception {
        // Launches whichever activity the intent names, through the full lifecycle.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Runs the main thread, the background work and (when asked) the services that the app starts, until done. */
    private static void settle(BooleanSupplier done, boolean services) throws Exception {
        // Up to 1000 rounds of about 10 ms each. Every round drains the main looper and, when
        // services is true, runs every queued service start, including starts made by those
        // services. The final assertion fails the test if done never became true.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service;
            while (services && (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
                        service).create().startCommand(0, 1);
            }
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean gone(VideoBean... videos) {
        for (VideoBean video : videos) if (new File(video.getPath()).exists()) return false;
        return true;
    }

    @Test
    public void resolutionScreenPreselectsEstimatesAndHandsOnTheChoice() throws Exception {
        SelectResolutionActivity select = select(video("a.mp4", 1920, 1080, 3000000), video("b.mp4", 1280, 720, 1000000));
        // The smallest video is 1280x720: the band below it, 640P, is the best; 1080P keeps both whole,
        // and 360P keeps 640x360 of each.
        assertEquals(View.VISIBLE, row(select, R.id.rv_selecte, 2).findViewById(R.id.iv_best).getVisibility());
        View screen = select.getWindow().getDecorView();
        // The details line sums one estimate per video for the preselected row.
        assertEquals("2 videos," + Formatter.formatFileSize(select, 1052777 + 789583), text(screen, R.id.tv_videos_details));
        // Row 4's 14% follows from pixel counts: 3000000 × (640·360)/(1920·1080) = 333333 and
        // 1000000 × (640·360)/(1280·720) = 250000, so 583333 of 4000000 is 14.58%, shown as 14%.
        assertEquals("100%", text(row(select, R.id.rv_selecte, 0), R.id.tv_percent));
        assertEquals("14%", text(row(select, R.id.rv_selecte, 4), R.id.tv_percent));

        row(select, R.id.rv_selecte, 4).performClick();
        assertEquals("2 videos," + Formatter.formatFileSize(select, 333333 + 250000), text(screen, R.id.tv_videos_details));
        select.findViewById(R.id.ll_delete_origin).performClick();
        select.findViewById(R.id.tv_compress_now).performClick();
        Intent compress = shadowOf(select).getNextStartedActivity();
        assertEquals(CompressActivity.class.getName(), compress.getComponent().getClassName());
        // The chosen row travels as a ResolutionBean under resolutionBeanPosition, and the delete
        // choice under isDelete.
        assertEquals("360P", ((ResolutionBean) compress.getSerializableExtra("resolutionBeanPosition")).getP());
        assertTrue(compress.getBooleanExtra("isDelete", false));
    }

    @Test
    public void compressCopiesWhatIsBelowTheTargetCompressesTheRestLeavesOutFailuresAndSavesEach() throws Exception {
        // big is above 360P while small and small2 are already below it; missing is deleted after
        // the intent is built, so its task fails.
        VideoBean big = video("big.mp4", 1920, 1080, 3000000), missing = video("missing.mp4", 1920, 1080, 3000000),
                small = video("small.mp4", 320, 180, 200000), small2 = video("small2.mp4", 320, 180, 100000);
        Intent intent = compressIntent(4, true, big, missing, small, small2);
        new File(missing.getPath()).delete();
        CompressActivity compress = start(intent);
        // Services are left unrun, so the order of their starts can be checked before any of them
        // acts.
        settle(compress::isFinishing, false);
        assertEquals(compress.getString(R.string.compress_failed), ShadowToast.getTextOfLatestToast());
        // The small videos' originals are saved and deleted only once their copies are written.
        List<String> started = new ArrayList<>();
        for (Intent service : shadowOf(compress).getAllStartedServices()) started.add(service.getComponent().getClassName());
        // The starts run in this order: one deletion, then two copies.
        assertEquals(Arrays.asList(DeleteFileService.class.getName(), CopyService.class.getName(),
                CopyService.class.getName()), started);

        // Results reach the next screen in videoBeans; there are three, because the failed video
        // is left out.
        List<VideoBean> done = (List<VideoBean>) shadowOf(compress).getNextStartedActivity().getSerializableExtra("videoBeans");
        assertEquals(3, done.size());
        // The first result targets 640x360 at bitrate 44000 and carries isCompressed false, while
        // the second carries true.
        assertEquals("640x360", done.get(0).getDesResolution());
        assertEquals(44000, done.get(0).getBitRate());
        assertFalse(done.get(0).isCompressed());
        assertTrue(done.get(1).isCompressed());
        // Runs the services until all three originals are gone, which also lets every save reach
        // the database.
        settle(() -> gone(big, small, small2), true);
        List<VideoBean> saved = GreenDaoHelper.getInstance(compress).getExistingVideos().blockingFirst();
        assertEquals(3, saved.size());
        // Copies made within one millisecond each get their own output.
        assertEquals(3, outputs.list().length);
        for (VideoBean out : saved) {
            // Each saved row is matched to its result by source path; big, small, small2 is the
            // order of done.
            VideoBean in = done.get(Arrays.asList(big.getPath(), small.getPath(), small2.getPath()).indexOf(out.getPath()));
            assertEquals(in.getDesPath(), out.getDesPath());
            assertEquals(outputs, new File(out.getDesPath()).getParentFile());
            // Each output file's length equals the size its result recorded.
            assertEquals(in.getSize(), new File(out.getDesPath()).length());
        }
    }

    @Test
    public void resultShowsSizesDeletesOriginalsAndViewOpensTheCompressedPage() throws Exception {
        // MainActivity is built first, so its compressed page is live while the outputs are saved.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoBean big = video("big.mp4", 1920, 1080, 3000000), small = video("small.mp4", 320, 180, 200000);
        CompressActivity compress = start(compressIntent(4, false, big, small));
        // The Video tab's compressed page follows each output as it is saved.
        RecyclerView page = (RecyclerView) ((NewVideoFragment) main.getSupportFragmentManager().getFragments().get(0))
                .getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.rv_origin_video);
        // The main activity's fragment 0 and that fragment's child 1 are taken as the compressed
        // page, which must reach two rows.
        settle(() -> compress.isFinishing() && page.getAdapter().getItemCount() == 2, true);
        CompressFinishActivity finish = start(shadowOf(compress).getNextStartedActivity());
        View screen = finish.getWindow().getDecorView();
        // The stand-in transcoder writes each input as it is: nothing is saved.
        assertEquals(Formatter.formatFileSize(finish, 3200000), text(screen, R.id.tv_origin));
        assertEquals(Formatter.formatFileSize(finish, 3200000), text(screen, R.id.tv_compress));
        assertEquals(Formatter.formatFileSize(finish, 0), text(screen, R.id.tv_compress_size));
        assertFalse(gone(big));

        // Deleting originals hides the originals row at once; the files go only when the services
        // run.
        finish.findViewById(R.id.iv_delete).performClick();
        assertEquals(View.GONE, finish.findViewById(R.id.ll_original).getVisibility());
        settle(() -> gone(big, small), true);
        // Measuring a deleted original leaves it deleted; a copied video keeps its size on screen.
        assertEquals("0B", FileSizeUtil.formatPathSize(small.getPath()));
        ((RecyclerView) finish.findViewById(R.id.rv_compress_finish)).getAdapter().notifyDataSetChanged();
        // Rebinding the rows measures each path again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gone(small));
        // Row 1, the small video, still shows its 200000 bytes after its original is gone.
        assertEquals(FileSizeUtil.formatSize(200000), text(row(finish, R.id.rv_compress_finish, 1), R.id.tv_after_size));

        // View turns the main activity's Video tab pager to page 1 and finishes this screen.
        finish.findViewById(R.id.tv_view).performClick();
        ViewPager videoTab = (ViewPager) main.findViewById(R.id.vp_newvideo);
        settle(() -> videoTab.getCurrentItem() == 1, false);
        assertTrue(finish.isFinishing());
    }

    @Test
    public void cancelAsksFirstThenStopsTheRunningTaskAndRemovesItsPartialOutput() throws Exception {
        // Background tasks are collected instead of run, so each can be run at a chosen moment.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        CompressActivity compress = start(compressIntent(4, true, video("small.mp4", 320, 180, 200000),
                video("big.mp4", 1920, 1080, 3000000), video("big2.mp4", 1920, 1080, 3000000)));
        // Cancel asks first, and the negative button keeps the compression running.
        compress.findViewById(R.id.tv_cancle).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(compress.isFinishing());
        // Back asks the same question again.
        compress.onBackPressed();
        // While the dialog is open the first task finishes and the next one starts.
        background.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The transcoder writes its output while the confirmation is on its way.
        background.get(1).run();
        assertEquals(2, outputs.list().length);
        // Idling delivers the positive answer, which the test clicked while the second task was
        // still queued, after that task has written its output.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(compress.isFinishing());
        // The copied video counted as done: the progress that the transcoder reported went on from a third.
        assertEquals("33%", text(compress.getWindow().getDecorView(), R.id.tv_progress));
        // The confirmation removes the second task's partial output, leaving only the first.
        assertEquals(1, outputs.list().length);
        // Only the finished video's original is to be deleted; no finish screen opens.
        assertEquals(1, shadowOf(compress).getAllStartedServices().stream()
                .filter(s -> s.getComponent().getClassName().equals(DeleteFileService.class.getName())).count());
        assertNull(shadowOf(compress).getNextStartedActivity());
    }
}
