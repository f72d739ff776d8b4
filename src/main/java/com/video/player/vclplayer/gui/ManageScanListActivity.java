/*
 * Lists every stored video status record from the GreenDao helper and lets the user hide or show
 * each one. A row click flips its hide flag, writes it to the database, posts an RxBus event and
 * reloads the list. The screen also listens on RxBus for ResultEvent and reloads on code 204. The
 * skin index picks the theme before views are inflated, and picks the colors each time the screen
 * starts.
 */
package com.video.player.vclplayer.gui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.ui.adapter.ManageScanAdapter;
import com.video.player.vclplayer.ui.bean.VideoStatusBean;
import com.video.player.vclplayer.ui.utils.GreenDaoHelper;
import com.video.player.vclplayer.ui.utils.ResultEvent;
import com.video.player.vclplayer.ui.utils.RxBus;
import com.video.player.vclplayer.util.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理扫描媒体库
 */
public class ManageScanListActivity extends BaseActivity {

    /**
     * These fields are package-private because the generated injector assigns them directly when
     * ButterKnife.inject runs in onCreate.
     */
    Toolbar toolbar;
    RecyclerView recyclerView;

    private ManageScanAdapter adapter;

    /**
     * reloadVideoList replaces this field with a fresh database read each time and passes the new
     * list to the adapter.
     */
    private List<VideoStatusBean> videoList;
    private ActionBar actionBar;
    private LinearLayout contentLayout;

    private CompositeDisposable disposables;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // would not pick it up.
        applyTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_scan_list);
        // Injection fills toolbar and recyclerView, which setSupportActionBar and setupAdapter
        // then use, so it must come first.
        ButterKnife.inject(this);
        contentLayout = findViewById(R.id.content_manage_scan_list);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.manage_scan_list));

        // The adapter must exist before reloadVideoList runs. Otherwise the reload would only
        // assign the field and no list would reach the adapter.
        setupAdapter();

        reloadVideoList();

        subscribeEvents();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //设置主题背景
        int index = PreferUtils.getSkinIndex(VLCApplication.getAppContext());
        // Skin index -1 or 0 means the default look: a white content area, the skin_bg_main action
        // bar and the first status-bar color. Any other index selects entries from the Util
        // arrays, so it must lie within their bounds.
        if (index == -1 || index == 0) {
            int color = getResources().getColor(R.color.white);
            contentLayout.setBackgroundColor(color);

            int bgColor = getResources().getColor(R.color.skin_bg_main);
            ColorDrawable colorDrawable = new ColorDrawable(bgColor);
            actionBar.setBackgroundDrawable(colorDrawable);

            Util.setStatusBarColor(this, Util.STATUS_BAR_COLORS[0]);
        } else {
            Drawable bg_skin = getResources().getDrawable(Util.SKIN_ACTIONBAR_BACKGROUNDS[index]);
            actionBar.setBackgroundDrawable(bg_skin);
            Util.setStatusBarColor(this, Util.STATUS_BAR_COLORS[index]);
        }
    }

    public void setupAdapter() {
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        adapter = new ManageScanAdapter(this, videoList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ManageScanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, VideoStatusBean statusBean) {
                // This flips and saves the flag, then redraws. saveVideoStatus also reloads the
                // list from the database before the redraw.
                statusBean.setHide(!statusBean.isHide());
                saveVideoStatus(statusBean);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void saveVideoStatus(VideoStatusBean statusBean) {
        // When getDesResolution is true, the change is announced with code 202 and the path.
        // Otherwise code 110 is posted. If the video is now visible, its parent folder's flag is
        // also cleared so the folder is not left hidden.
        if (statusBean.getDesResolution()) {
            GreenDaoHelper.getInstance(this).updateVideoStatusFlag(statusBean.getPath(), statusBean.isHide());
            RxBus.getInstance().post(new ResultEvent(202, statusBean.getPath()));
        } else {
            GreenDaoHelper.getInstance(this).updateVideoStatusFlag(statusBean.getPath(), statusBean.isHide());
            RxBus.getInstance().post(new ResultEvent(110, null));

            //更新文件夹扫描状态
            if (!statusBean.isHide()) {
                String folderPath = getParentPath(statusBean.getPath(), statusBean.getName());
                GreenDaoHelper.getInstance(this).updateVideoStatusFlag(folderPath, false);
            }
        }

        reloadVideoList();
    }

    private String getParentPath(String path, String name) {
        // The name argument is not used: this keeps everything before the last '/'. For example,
        // "/sdcard/Movies/a.mp4" gives "/sdcard/Movies". A path with no '/' gives substring(0,
        // -1), which throws StringIndexOutOfBoundsException.
        return path.substring(0, path.lastIndexOf("/"));
    }

    private void subscribeEvents() {
        // The composite must exist before subscribe runs, because onSubscribe adds the
        // subscription to it.
        disposables = new CompositeDisposable();
        RxBus.getInstance().toObservable(ResultEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultEvent>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ResultEvent result) {
                        handleEvent(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleEvent(ResultEvent result) {
                        // Only 204 triggers a reload. Other codes are ignored, including the 202
                        // and 110 events this screen posts itself.
                        switch (result.what) {
                            case 204:
                                reloadVideoList();
                                break;
                        }
                    }
                });
    }

    private void reloadVideoList() {
        // The read is synchronous and runs on the calling thread, which is the main thread for
        // clicks, bus events and onCreate.
        videoList = GreenDaoHelper.getInstance(this).getAllVideoStatuses();
        if (adapter != null) {
            adapter.setStatuses(videoList);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    private void applyTheme() {
        // 按所选皮肤设置主题
        int index = PreferUtils.getSkinIndex(VLCApplication.getAppContext());
        if (index == -1 || index == 0) {
            setTheme(R.style.Theme_VLC);
        } else {
            setTheme(Util.SKIN_THEMES[index]);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disposables stays null only if onCreate never reached subscribeEvents.
        if (disposables != null) {
            RxBus.unregister(disposables);
        }
    }
}
