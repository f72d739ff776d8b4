/*
 * Shows one external popup each time this activity starts, and records the start time first. When
 * the launching intent carries the "extra_name_new_video" flag, the guide dialog opens directly.
 * Otherwise showRandomPopup draws one of three slots: two show the guide dialog and one fetches a
 * video feed. A failed fetch, an empty result or a missing network all redraw with that video slot
 * excluded. dialogUtils, handler and random are created in onCreate and released in onDestroy, and
 * every later step returns early once they are null.
 */
package com.video.player.vclplayer.gui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.app.AppSetting;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.GrabVideoRssFeedHelper;
import com.video.player.vclplayer.gui.audio.funnyvideos2.YouTubeAPIResultItem;
import com.video.player.vclplayer.util.AnalysisUtils;
import com.video.player.vclplayer.util.CheckOutDialogUtils;
import com.video.player.vclplayer.util.NetUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * 外部弹窗界面
 */
public class GuideOutDialogActivity extends BaseActivity {
    /**
     * The async feed callback reads this reference to check whether the activity is finishing or
     * destroyed before touching any UI.
     */
    private GuideOutDialogActivity activity;
    private CheckOutDialogUtils dialogUtils;
    private Random random = new Random();
    private Handler handler = new Handler();

    //退出弹窗标志
    private boolean destroyed = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化数据
        setContentView(R.layout.activity_guideoutdialog);
        activity = this;
        //记录每次开始时间
        AppSetting.setLastOutDialogTime(System.currentTimeMillis());

        //首次进入
        boolean newVideo = getIntent().getBooleanExtra("extra_name_new_video", false);
        // The helper gets this activity's handler and random instances, so releasing them in
        // onDestroy also stops the helper from using them.
        dialogUtils = new CheckOutDialogUtils(this, getSupportFragmentManager(), handler, random);

        if (newVideo && !destroyed) {
            dialogUtils.showGuideDialog(newVideo);
        } else {
            //随机弹出
            showRandomPopup(-1);
        }

        //统计事件
        AnalysisUtils.logEvent("自定义活跃", "显示外部弹窗操作界面");
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before the helper reference is cleared, so no dialog outlives the
        // activity. Clearing the fields also makes showRandomPopup return early on any late call.
        if (dialogUtils != null) {
            dialogUtils.dismissDialogs();
            dialogUtils = null;
        }
        if (handler != null) {
            // Passing null removes every pending callback and message, so nothing posted through
            // this handler runs after teardown.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (random != null)
            random = null;
        super.onDestroy();
        // The flag is set only after super.onDestroy. It guards the guide-dialog calls in
        // showRandomPopup.
        destroyed = true;

    }

    /**
     * 随机弹出一个弹窗
     *
     * @param excludeIndex 排除弹窗索引
     */
    private void showRandomPopup(int excludeIndex) {
        if (random == null || dialogUtils == null) {
            return;
        }

        //随机获取弹窗
        int index = random.nextInt(3);

        //排除不可用的索引
        while (index == excludeIndex) {
            // With excludeIndex -1 no draw can match, so the loop never runs. With 2 excluded it
            // keeps drawing until it gets 0 or 1, so the recursive call at the no-network branch
            // goes only one level deep. Example: draw 2 with no network, then showRandomPopup(2),
            // then redraw 0, then the guide dialog shows.
            index = random.nextInt(3);
        }

        switch (index) {
            case 0:
            case 1:
                if (!destroyed) {
                    dialogUtils.showGuideDialog(false);
                }
                break;
            case 2:
                //视频弹窗, 无网络时换其他弹窗
                if (NetUtils.isNetworkConnected(this)) {
                    loadVideoFeed();
                } else {
                    showRandomPopup(2);
                }
                break;
        }
    }

    /**
     * 加载视频流
     */
    private void loadVideoFeed() {
        GrabVideoRssFeedHelper.getInstance().grabVideos(new GrabVideoRssFeedHelper.GrabVideoRssFeedResultCallback() {
            @Override
            public void onResult(ArrayList<YouTubeAPIResultItem> items) {
                // The result can arrive after the user has left. Finishing is checked on every API
                // level, and isDestroyed is checked only from API 17, where it exists.
                if (activity == null || activity.isFinishing())
                    return;
                if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                    return;
                }

                // A null or empty list falls back to a non-video popup.
                if (items != null && items.size() > 0) {
                    // onDestroy nulls random, so it is recreated here rather than risk a
                    // NullPointerException.
                    if (random == null) {
                        random = new Random();
                    }
                    // Picks one item uniformly. For 10 items the index is 0 to 9.
                    YouTubeAPIResultItem item = items.get(random.nextInt(items.size()));
                    if (item != null && dialogUtils != null) {
                        dialogUtils.showFunnyVideoDialog(item.thumbnail, item.title);
                    } else {
                        showRandomPopup(2);
                    }
                } else {
                    showRandomPopup(2);
                }
            }

            @Override
            public void onFailed() {
                // Only finishing is checked here. If onDestroy has already cleared the fields,
                // showRandomPopup returns without showing anything.
                if (isFinishing())
                    return;
                showRandomPopup(2);
            }
        }, 10);
    }
}
