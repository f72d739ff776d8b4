/*
 * Exercises the main screen's Video tab against a ContentProvider under the "media" authority that
 * returns rows the test wrote. The rows point at real empty files in a temporary folder. Each test
 * starts with new RxBus and GreenDaoHelper singletons, IO work run on the calling thread, four
 * videos (delta marked hidden in the database) and storage granted. It then drives MainActivity
 * through its menu, rows, sheets and dialogs and reads what the grids and lists show. Helpers find
 * the tab's two grids by fragment position, read row texts after idling the looper, and tap rows
 * by their shown text.
 */
package com.video.player.vclplayer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Video.Media;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.app.AppSetting;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.gui.audio.video.BottomSelectActionFragment;
import com.video.player.vclplayer.gui.audio.video.VideoFolderDetailActivity;
import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.ui.bean.VideoStatusBean;
import com.video.player.vclplayer.ui.utils.GreenDaoHelper;
import com.video.player.vclplayer.ui.utils.ResultEvent;
import com.video.player.vclplayer.ui.utils.RxBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Video tab from the main screen, over a media store whose rows the test supplies. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class VideoTabTest {

    /** The device's media store. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates and the test share one list; setUp
         * clears it because static state outlives a test.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        /**
         * Uri, selection, arguments and order are ignored: every query gets every row in insertion
         * order, so any filtering or sorting on screen is the app's own. The column order matches
         * the arrays built in video().
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Media.DATA, Media.SIZE, Media.DURATION, Media.WIDTH,
                    Media.HEIGHT, Media.DISPLAY_NAME, Media.RESOLUTION, Media.DATE_MODIFIED});
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        /**
         * The writes do nothing, so deletes and renames change the files and the database but
         * never these rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final List<VideoBean> videos = new ArrayList<>();
    private File alpha, beta, gamma, delta;

    @Before
    public void setUp() throws Exception {
        // With the static instances cleared, getInstance builds new ones, so bus subscribers and
        // database contents from an earlier test do not carry over.
        ReflectionHelpers.setStaticField(RxBus.class, "instance", null);
        ReflectionHelpers.setStaticField(GreenDaoHelper.class, "instance", null);
        // Trampoline runs IO-scheduled work on the calling thread, so results are in place once
        // the main looper is idled; tearDown restores the default.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        MediaStoreRows.rows.clear();
        // "media" is the authority MediaStore URIs use, so the app's video queries reach
        // MediaStoreRows.
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");
        // Durations 01:05, 02:05, 00:05 (delta, hidden: 00:07); by date alpha, gamma, beta; by size beta, gamma, alpha.
        alpha = video("Movies/alpha.mp4", 30_000_000L, 65_000L, 300L);
        beta = video("Movies/beta.mp4", 5_000_000L, 125_000L, 100L);
        gamma = video("Camera/gamma.mp4", 12_000_000L, 5_000L, 200L);
        delta = video("Camera/delta.mp4", 1_000_000L, 7_000L, 400L);
        // delta stays in the store but is marked hidden in the database, so visible lists leave it
        // out.
        VideoStatusBean hidden = new VideoStatusBean();
        hidden.setPath(delta.getPath());
        hidden.setHide(true);
        GreenDaoHelper.getInstance(app).addVideoStatus(hidden);
        shadowOf(app).grantPermissions(storage);
        // The app keeps its own granted flag besides the system grant, and both start as granted.
        AppSetting.setStoragePermissionGranted(true);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Creates a real empty file so existence checks and renames act on disk, adds a store row with
     * fixed 1280x720 dimensions, and keeps a matching VideoBean in videos for tests that save one.
     * Shown sizes come from the row, not the file.
     */
    private File video(String path, long size, long duration, long date) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        MediaStoreRows.rows.add(new Object[]{file.getPath(), size, duration, 1280, 720, file.getName(), "1280x720", date});
        VideoBean bean = new VideoBean();
        bean.setPath(file.getPath());
        bean.setName(file.getName());
        bean.setSize(size);
        bean.setDuration(duration);
        bean.setDate(date);
        videos.add(bean);
        return file;
    }

    private static void idle() {
        // Runs tasks due within 50 ms, not only those due now, so short delays the screen posts
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static void clickMenu(MainActivity main, int item) {
        shadowOf(main).clickMenuItem(item);
        idle();
    }

    /** The grid of the Video tab's page 0 (Original) or 1 (Compressed). */
    private static RecyclerView grid(MainActivity main, int page) {
        // The activity's first fragment is the Video tab, and its child fragments are the pages in
        // order.
        return (RecyclerView) main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .getFragments().get(page).getView().findViewById(R.id.rv_origin_video);
    }

    /** The texts of the list's rows' views textId (and countId), in order. */
    private static List<String> texts(View list, int textId, int countId) {
        // Idling first lets pending adapter updates bind before the children are read; only rows
        // currently laid out are counted.
        idle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            shown.add(((TextView) row.findViewById(textId)).getText()
                    + (countId == 0 ? "" : " " + ((TextView) row.findViewById(countId)).getText()));
        }
        return shown;
    }

    private static List<String> durations(RecyclerView grid) {
        return texts(grid, R.id.tv_duration, 0);
    }

    private static String folders(MainActivity main) {
        // TreeSet sorts and drops duplicates, so the result compares regardless of row order, e.g.
        // "[Camera 1, Movies 2]".
        return new TreeSet<>(texts(main.findViewById(R.id.rv_video_file_list), R.id.tv_item_video_file_list_folder_name,
                R.id.tv_folder_video_count)).toString();
    }

    /** Taps the view clickId (0: the row) of the list's row whose view textId shows text. */
    private static void clickRow(View list, int textId, String text, int clickId) {
        List<String> shown = texts(list, textId, 0);
        // The row is taken at the index its text had among the children.
        View row = ((ViewGroup) list).getChildAt(shown.indexOf(text));
        (clickId == 0 ? row : row.findViewById(clickId)).performClick();
        idle();
    }

    private void answerStorage(Activity activity, int result) {
        // On a grant the shadow application is updated first, so later permission checks agree
        // with the answer; every entry gets the same result.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        // As the system's answer does, so that the activity takes another request.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    @Test
    public void originalPageAsksForStorageThenListsVisibleVideosAcrossReloads() {
        // Both the app flag and the system grant are revoked, so the tab opens in its
        // no-permission state.
        AppSetting.setStoragePermissionGranted(false);
        shadowOf(app).denyPermissions(storage);
        MainActivity main = start();
        main.findViewById(R.id.tv_setting).performClick();
        answerStorage(main, PackageManager.PERMISSION_DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings;
        do {
            settings = shadowOf(main).getNextStartedActivityForResult().intent;
        } while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction()));
        // Kept so the assert below can show that returning from settings with a cancel result
        // still makes a new request.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        // A second denial leaves the no-permission view showing.
        answerStorage(main, PackageManager.PERMISSION_DENIED);
        View noPermission = main.findViewById(R.id.ll_no_permission);
        assertEquals(View.VISIBLE, noPermission.getVisibility());

        main.findViewById(R.id.tv_setting).performClick();
        // Granting must start GalleryService, hide the view and fill the grid.
        answerStorage(main, PackageManager.PERMISSION_GRANTED);
        assertEquals(GalleryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(View.GONE, noPermission.getVisibility());
        RecyclerView grid = grid(main, 0);
        // Sizes are bytes over 1,000,000 with two decimals, e.g. 30,000,000 gives "30.00 MB". The
        // rows follow store order, which is also name order, and hidden delta is absent.
        assertEquals(Arrays.asList("30.00 MB", "5.00 MB", "12.00 MB"), texts(grid, R.id.tv_size, 0));
        assertEquals(Arrays.asList("01:05", "02:05", "00:05"), durations(grid));
        // Two posts of the same event each lead to a reload, which must leave the same three rows
        // rather than adding copies.
        RxBus.getInstance().post(new ResultEvent(102));
        RxBus.getInstance().post(new ResultEvent(102));
        assertEquals(Arrays.asList("01:05", "02:05", "00:05"), durations(grid));
    }

    @Test
    public void sortMenuOrdersBothPagesAndIsKept() throws Exception {
        // Each of the first three videos gets an output file of one byte per million source bytes
        // (30, 5, 12) saved as its desPath, so the Compressed page shows the same three;
        // blockingFirst waits for each save.
        for (VideoBean output : videos.subList(0, 3)) {
            File small = folder.newFile("small-" + output.getName());
            Files.write(small.toPath(), new byte[(int) (output.getSize() / 1_000_000)]);
            output.setDesPath(small.getPath());
            GreenDaoHelper.getInstance(app).saveVideo(output).blockingFirst();
        }
        MainActivity main = start();
        int[] items = {R.id.action_sort_date, R.id.action_sort_name, R.id.action_sort_size};
        // Durations stand for alpha 01:05, beta 02:05, gamma 00:05. Date puts the newest first
        // (alpha 300, gamma 200, beta 100), name goes alpha, beta, gamma, and size puts the
        // smallest first (beta 5 MB, gamma 12 MB, alpha 30 MB). Both pages must follow each order.
        String[][] orders = {{"01:05", "00:05", "02:05"}, {"01:05", "02:05", "00:05"}, {"02:05", "00:05", "01:05"}};
        for (int i = 0; i < items.length; i++) {
            clickMenu(main, items[i]);
            assertEquals(Arrays.asList(orders[i]), durations(grid(main, 0)));
            assertEquals(Arrays.asList(orders[i]), durations(grid(main, 1)));
        }
        // After the size sort the stored sort type is 3.
        assertEquals(3, PreferUtils.getSortType(main));
    }

    private static void rename(MainActivity main, String folder, String name) {
        // Opens the folder row's more button, types into the first child of the dialog's custom
        // frame, and confirms.
        clickRow(main.findViewById(R.id.rv_video_file_list), R.id.tv_item_video_file_list_folder_name, folder, R.id.iv_more);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void folderViewGroupsVisibleVideosPlaysFromAFolderAndRenamesOne() throws Exception {
        // Adds a subfolder of Movies and a sibling whose name begins with "Movies", to test how
        // far a rename reaches.
        File trailers = video("Movies/Trailers/teaser.mp4", 2_000_000L, 9_000L, 500L).getParentFile();
        video("Movies2/epsilon.mp4", 2_000_000L, 9_000L, 500L);
        MainActivity main = start();
        clickMenu(main, R.id.action_sort_folders);
        // Folders are named by their last path segment with their visible count, so Camera counts
        // 1 with delta hidden and Trailers is listed apart from Movies.
        assertEquals("[Camera 1, Movies 2, Movies2 1, Trailers 1]", folders(main));
        // Choosing the folder view stores sort type 0.
        assertEquals(0, PreferUtils.getSortType(main));

        clickRow(main.findViewById(R.id.rv_video_file_list), R.id.tv_item_video_file_list_folder_name, "Camera", 0);
        Activity detail = Robolectric.buildActivity(VideoFolderDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        ((RecyclerView) detail.findViewById(R.id.rv_video_folder_detail)).getChildAt(0).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        List<VideoBean> played = (List<VideoBean>) play.getSerializableExtra("videoBeans");
        // Camera holds only gamma among visible videos; the play intent carries the folder's list
        // and a position into it, which must point at gamma.
        assertEquals(gamma.getPath(), played.get(play.getIntExtra("position", -1)).getPath());

        rename(main, "Movies", "Films");
        // Renaming Movies must move alpha and beta into Films on disk.
        File films = new File(folder.getRoot(), "Films");
        assertTrue(new File(films, "alpha.mp4").exists() && new File(films, "beta.mp4").exists());
        // A sibling whose path starts with the old one stays; a subfolder's video moves with it.
        assertEquals("[Camera 1, Films 2, Movies2 1, Trailers 1]", folders(main));
        // The media store hears of the whole tree's old and new paths.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().containsAll(Arrays.asList(new File(films, "alpha.mp4").getPath(),
                new File(trailers, "teaser.mp4").getPath(), new File(films, "Trailers/teaser.mp4").getPath())));

        // Films now exists, so renaming Camera to it must show rename_failed and leave gamma where
        // it was.
        rename(main, "Camera", "Films");
        assertEquals(main.getString(R.string.rename_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(gamma.exists());
    }

    @Test
    public void aRebuiltVideoTabDropsItsOldBusSubscriptionsAndFollowsTheBusAgain() {
        MainActivity main = start();
        Fragment tab = main.getSupportFragmentManager().getFragments().get(0);
        // Detaching destroys the tab's view, and the tab and each child page must dispose their
        // bus subscriptions.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        List<Fragment> rebuilt = new ArrayList<>(tab.getChildFragmentManager().getFragments());
        rebuilt.add(tab);
        for (Fragment fragment : rebuilt) {
            assertTrue(((CompositeDisposable) ReflectionHelpers.getField(fragment, "disposables")).isDisposed());
        }
        // The reattached tab must subscribe again and answer the menu by building the folder list.
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        idle();
        clickMenu(main, R.id.action_sort_folders);
        assertEquals("[Camera 1, Movies 2]", folders(main));
    }

    /** Taps the first video's "more", then action in the sheet, and confirms. */
    private static void more(MainActivity main, RecyclerView grid, int more, int action) {
        // The sheet is found by its "video_actions" tag; share needs no confirming, while every
        // other action is confirmed through tv_tip_confirm.
        grid.getChildAt(0).findViewById(more).performClick();
        idle();
        BottomSelectActionFragment sheet = (BottomSelectActionFragment) main.getSupportFragmentManager()
                .findFragmentByTag("video_actions");
        sheet.getDialog().findViewById(action).performClick();
        if (action != R.id.ll_bottom_share) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_confirm).performClick();
        }
        idle();
    }

    @Test
    public void moreSharesDeletesAndMovesAVideoOutOfItsPage() throws Exception {
        // The mime type for alpha and an activity taking ACTION_SEND for video/mp4 give the share
        // a receiver; the chooser wraps the send intent, which is read back through EXTRA_INTENT.
        ShadowMediaMetadataRetriever.addMetadata(alpha.getPath(), MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        ComponentName receiver = new ComponentName("other.app", "other.app.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/mp4");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(receiver, filter);
        File output = folder.newFile("small.mp4");
        // Only gamma gets an output file, so the Compressed page holds only gamma.
        videos.get(2).setDesPath(output.getPath());
        GreenDaoHelper.getInstance(app).saveVideo(videos.get(2)).blockingFirst();
        MainActivity main = start();
        RecyclerView grid = grid(main, 0);

        more(main, grid, R.id.fl_more, R.id.ll_bottom_share);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        assertEquals(Uri.fromFile(alpha), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Delete must remove alpha's file and its row.
        more(main, grid, R.id.fl_more, R.id.ll_bottom_delete);
        assertFalse(alpha.exists());
        assertEquals(Arrays.asList("02:05", "00:05"), durations(grid));
        // The privacy action moves beta into the app's files/privacy folder, and the moved video
        // must stay out after a re-sort.
        more(main, grid, R.id.fl_more, R.id.ll_bottom_add_to_privacy_folder);
        assertTrue(new File(main.getFilesDir(), "privacy/beta.mp4").exists() && !beta.exists());
        assertEquals(Arrays.asList("00:05"), durations(grid));
        clickMenu(main, R.id.action_sort_name);
        assertEquals(Arrays.asList("00:05"), durations(grid));

        // Deleting on the Compressed page removes only the output file; the source gamma stays,
        // and the database no longer lists any existing video.
        more(main, grid(main, 1), R.id.iv_more, R.id.ll_bottom_delete);
        assertTrue(gamma.exists() && !output.exists());
        assertEquals(0, durations(grid(main, 1)).size());
        assertEquals(0, new GreenDaoHelper(main).getExistingVideos().blockingFirst().size());
    }

    @Test
    public void hideAndShowHidesVideosAndFoldersAndUnhidesAFolder() {
        MainActivity main = start();
        // Name order first, so the grid reads alpha, beta, gamma.
        clickMenu(main, R.id.action_sort_name);
        clickMenu(main, R.id.action_manage_scan);
        View rows = Robolectric.buildActivity(ManageScanListActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get().findViewById(R.id.rv_video_list);
        // The folders are listed, and a folder's switch reaches its videos, before the Folders view has opened.
        assertTrue(texts(rows, R.id.tv_file_path, 0).containsAll(Arrays.asList(alpha.getParent(), gamma.getParent())));
        // The Camera folder's switch must hide gamma from the grid, and the video's own row then
        // shows the hide text.
        clickRow(rows, R.id.tv_file_path, gamma.getParent(), R.id.tv_show);
        assertEquals(Arrays.asList("01:05", "02:05"), durations(grid(main, 0)));
        assertTrue(texts(rows, R.id.tv_file_path, R.id.tv_show).contains(gamma.getPath() + " " + main.getString(R.string.hide)));
        // Toggling gamma's own row brings it back.
        clickRow(rows, R.id.tv_file_path, gamma.getPath(), R.id.tv_show);
        assertEquals(Arrays.asList("01:05", "02:05", "00:05"), durations(grid(main, 0)));

        clickMenu(main, R.id.action_sort_folders);
        // With the folder view open, hiding alpha and then Camera leaves only Movies with beta.
        clickRow(rows, R.id.tv_file_path, alpha.getPath(), R.id.tv_show);
        clickRow(rows, R.id.tv_file_path, gamma.getParent(), R.id.tv_show);
        assertEquals("[Movies 1]", folders(main));
        clickMenu(main, R.id.action_sort_name);
        assertEquals(Arrays.asList("02:05"), durations(grid(main, 0)));

        // Unhiding Camera again also brings back delta, hidden since setUp, so name order gives
        // beta, delta, gamma while alpha stays hidden.
        clickRow(rows, R.id.tv_file_path, gamma.getParent(), R.id.tv_show);
        assertEquals(Arrays.asList("02:05", "00:07", "00:05"), durations(grid(main, 0)));

        // Once its videos are deleted, a folder leaves the list on the next load; a hidden video's row stays.
        more(main, grid(main, 0), R.id.fl_more, R.id.ll_bottom_delete);
        more(main, grid(main, 0), R.id.fl_more, R.id.ll_bottom_delete);
        more(main, grid(main, 0), R.id.fl_more, R.id.ll_bottom_delete);
        clickMenu(main, R.id.action_sort_date);
        List<String> listed = texts(Robolectric.buildActivity(ManageScanListActivity.class).setup().get()
                .findViewById(R.id.rv_video_list), R.id.tv_file_path, 0);
        assertEquals(Arrays.asList(alpha.getPath(), alpha.getParent()), listed);
    }

    @Test
    public void compressHandsTheSelectionToSelectResolution() {
        MainActivity main = start();
        RecyclerView grid = grid(main, 0);
        // The first row's compress button starts selection; the list handed on holds only the two
        // rows ticked after it.
        grid.getChildAt(0).findViewById(R.id.tv_compress).performClick();
        idle();
        grid.getChildAt(1).findViewById(R.id.iv_compress_seleted).performClick();
        grid.getChildAt(2).findViewById(R.id.iv_compress_seleted).performClick();
        idle();
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iv_selected).getVisibility());

        clickMenu(main, R.id.action_compress);
        List<VideoBean> selected = (List<VideoBean>) shadowOf(main).getNextStartedActivity().getSerializableExtra("videoList");
        assertEquals(Arrays.asList(beta.getPath(), gamma.getPath()),
                Arrays.asList(selected.get(0).getPath(), selected.get(1).getPath()));
        idle();
        // After the hand-off, selection ends: the tick is gone and the compress button is back.
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.tv_compress).getVisibility());
    }
}
