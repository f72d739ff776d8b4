package com.video.player.vclplayer.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.audio.bean.VideoFolderBean;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.gui.audio.video.BottomSelectActionFragment;
import com.video.player.vclplayer.ui.activity.SelectResolutionActivity;
import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.ui.utils.ResultEvent;
import com.video.player.vclplayer.ui.utils.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the four tabs of MainPagerAdapter. It opens on the tab that the extras ask for:
 * "currentPagerItem" (the tab's index), or "Which"/"toPage" = "Photo" for the photo tab.
 * It is the Video tab's other side on the RxBus: its menu sorts the tab, opens the folder view
 * and the hide-and-show screen, and compresses the selected videos.
 */
public class MainActivity extends AppCompatActivity {
    private static final int PHOTO_PAGE = 1;

    /**
     * The Video tab's menu sort items, indexed by the sort type that OriginFragment reads.
     */
    private static final int[] SORT_ITEMS = {R.id.action_sort_folders, R.id.action_sort_date,
            R.id.action_sort_name, R.id.action_sort_size};

    ViewPager viewPager;
    private Disposable events;
    /**
     * null outside selection mode, else the videos selected on the Original page.
     */
    private ArrayList<VideoBean> selectedVideos;
    private int videoPage;
    /**
     * The video whose action sheet is open and its page (0 Original, 1 Compressed).
     */
    private VideoBean actionVideo;
    private int actionPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        viewPager.setOffscreenPageLimit(3);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        viewPager.setCurrentItem(getStartPage());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                supportInvalidateOptionsMenu();
            }
        });
        events = RxBus.getInstance().toObservable(ResultEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultEvent>() {
                    @Override
                    public void accept(ResultEvent event) throws Exception {
                        handleEvent(event);
                    }
                });
        LocalBroadcastManager.getInstance(this).registerReceiver(videoRemovedReceiver,
                new IntentFilter("video.delete.data"));
    }

    private int getStartPage() {
        if ("Photo".equals(getIntent().getStringExtra("Which"))
                || "Photo".equals(getIntent().getStringExtra("toPage"))) {
            return PHOTO_PAGE;
        }
        return getIntent().getIntExtra("currentPagerItem", 0);
    }

    /**
     * 100: a null list starts selection mode, a list is the selection; 104: a video's actions;
     * 105: the Video tab's page; 113: storage granted here, the folders reload too; 203: a
     * folder's rename.
     */
    private void handleEvent(ResultEvent event) {
        switch (event.what) {
            case 100:
                selectedVideos = event.obj == null ? new ArrayList<VideoBean>()
                        : new ArrayList<>((List<VideoBean>) event.obj);
                supportInvalidateOptionsMenu();
                break;
            case 104:
                showVideoActions((VideoBean) event.obj, event.arg1);
                break;
            case 105:
                videoPage = (Integer) event.obj;
                supportInvalidateOptionsMenu();
                break;
            case 113:
                RxBus.getInstance().post(new ResultEvent(111));
                break;
            case 203:
                showRenameDialog((VideoFolderBean) event.obj);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video, menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The Video tab's items show on that tab only: compress in selection mode, the folder view on
     * the Original page.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean videoTab = viewPager.getCurrentItem() == 0;
        menu.findItem(R.id.action_compress).setVisible(videoTab && selectedVideos != null)
                .setEnabled(selectedVideos != null && !selectedVideos.isEmpty());
        menu.findItem(R.id.action_sort).setVisible(videoTab);
        menu.findItem(R.id.action_manage_scan).setVisible(videoTab);
        menu.findItem(R.id.action_sort_folders).setVisible(videoPage == 0);
        int sortType = PreferUtils.getSortType(this);
        if (sortType >= 0 && sortType < SORT_ITEMS.length) {
            menu.findItem(SORT_ITEMS[sortType]).setChecked(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        for (int sortType = 0; sortType < SORT_ITEMS.length; sortType++) {
            if (id == SORT_ITEMS[sortType]) {
                PreferUtils.setSortType(this, sortType);
                RxBus.getInstance().post(sortType == 0 ? new ResultEvent(108) : new ResultEvent(107, null, sortType));
                supportInvalidateOptionsMenu();
                return true;
            }
        }
        if (id == R.id.action_theme) {
            startActivity(new Intent(this, ThemeActivity.class));
            return true;
        }
        if (id == R.id.action_manage_scan) {
            startActivity(new Intent(this, ManageScanListActivity.class));
            return true;
        }
        if (id == R.id.action_compress) {
            startActivity(new Intent(this, SelectResolutionActivity.class).putExtra("videoList", selectedVideos));
            leaveSelectionMode();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (selectedVideos != null) {
            leaveSelectionMode();
        } else {
            super.onBackPressed();
        }
    }

    private void leaveSelectionMode() {
        selectedVideos = null;
        RxBus.getInstance().post(new ResultEvent(101));
        supportInvalidateOptionsMenu();
    }

    /**
     * Opens the action sheet for the video of the given page: the original file, or the output of
     * a compressed one.
     */
    private void showVideoActions(VideoBean video, int page) {
        actionVideo = video;
        actionPage = page;
        Bundle args = new Bundle();
        args.putParcelable("media", new MediaWrapper(Uri.fromFile(new File(page == 1 ? video.getDesPath() : video.getPath()))));
        BottomSelectActionFragment sheet = new BottomSelectActionFragment();
        sheet.setArguments(args);
        sheet.show(getSupportFragmentManager(), "video_actions");
    }

    /**
     * The action sheet's delete (flag 0) or move to the privacy folder (flag 1) is confirmed: a
     * delete removes the file, and the page the video came from drops it (106).
     */
    private final BroadcastReceiver videoRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MediaWrapper media = intent.getParcelableExtra("media");
            if (intent.getIntExtra("flag", 0) == 0 && media != null) {
                new File(media.getUri().getPath()).delete();
            }
            if (actionVideo != null) {
                RxBus.getInstance().post(new ResultEvent(106, actionVideo, actionPage));
                actionVideo = null;
            }
        }
    };

    private void showRenameDialog(final VideoFolderBean folder) {
        final EditText nameText = new EditText(this);
        nameText.setSingleLine();
        nameText.setText(folder.getFolderName());
        new AlertDialog.Builder(this)
                .setTitle(R.string.rename_folder)
                .setView(nameText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        renameFolder(folder, nameText.getText().toString().trim());
                    }
                })
                .show();
    }

    /**
     * Renames the folder on disk; the folder view rewrites its videos' paths (112) and regroups
     * them (111), and the Original page reloads (201) once the media store has the new paths.
     */
    private void renameFolder(VideoFolderBean folder, String name) {
        File oldFolder = new File(folder.getFolderPath());
        File newFolder = new File(oldFolder.getParentFile(), name);
        if (name.isEmpty() || name.contains("/") || newFolder.exists() || !oldFolder.renameTo(newFolder)) {
            Toast.makeText(this, R.string.rename_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        folder.setNewFolderPath(newFolder.getPath());
        RxBus.getInstance().post(new ResultEvent(112, folder));
        RxBus.getInstance().post(new ResultEvent(111));
        final List<String> paths = new ArrayList<>();
        addTreePaths(oldFolder, newFolder, paths);
        MediaScannerConnection.scanFile(this, paths.toArray(new String[0]), null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    private int left = paths.size();

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        if (--left == 0) {
                            RxBus.getInstance().post(new ResultEvent(201));
                        }
                    }
                });
    }

    /**
     * Adds the old and the new path of each file in the renamed folder's tree, so that the media
     * store drops the old paths of its subfolders' videos too.
     */
    private static void addTreePaths(File oldFolder, File newFolder, List<String> paths) {
        File[] files = newFolder.listFiles();
        if (files == null) return;
        for (File file : files) {
            File oldFile = new File(oldFolder, file.getName());
            if (file.isDirectory()) {
                addTreePaths(oldFile, file, paths);
            } else {
                paths.add(oldFile.getPath());
                paths.add(file.getPath());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        events.dispose();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(videoRemovedReceiver);
    }
}
