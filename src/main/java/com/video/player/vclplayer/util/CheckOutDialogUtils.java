/*
 * Shows one of the out-of-app prompt dialogs, logs analytics for each showing and each click, and
 * routes a click into MainActivity through CheckAdCountDoUtils. showGuideDialog picks a prompt
 * type (video locking, similar-photo cleanup or photo compression), and its listener later maps
 * that type to a navigation. showFunnyVideoDialog does the same for the popular-video prompt. A
 * dismissal of either dialog schedules the hosting Activity to finish one second later through the
 * injected Handler. The last created dialogs are kept in fields so that dismissDialogs can close
 * them.
 */
package com.video.player.vclplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.LoadingActivity;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.gui.dialogs.GuideOutDialog;
import com.video.player.vclplayer.gui.dialogs.GuideOutFunnyVideoDialog;

import java.util.Random;

/**
 * 外部弹窗管理工具类
 */
public class CheckOutDialogUtils {
    /**
     * Picks between the two storage prompts. It is never null after construction, because the
     * constructor replaces a null argument with a new Random.
     */
    private Random random;
    /**
     * Used for strings and navigation; finishActivityDelayed finishes it only when it is an
     * Activity.
     */
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Optional: when it is null, dismissing a dialog leaves the Activity open.
     */
    private Handler handler;
    private GuideOutDialog guideOutDialog;
    private GuideOutFunnyVideoDialog funnyVideoDialog;

    public CheckOutDialogUtils(Context context, FragmentManager fragmentManager, 
                              Handler handler, Random random) {
        if (random == null) {
            this.random = new Random();
        } else {
            this.random = random;
        }
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.handler = handler;
    }

    /**
     * 显示引导对话框
     */
    public void showGuideDialog(boolean isFromNewVideoIntentFilter) {
        // Without a context or fragment manager no dialog can be built, so the call returns
        // silently.
        if (random == null || context == null || fragmentManager == null) {
            return;
        }
        
        String content = null;
        int image = 0;
        String buttonTitle = null;
        // type links the chosen content to the click action: 0 is similar-photo cleanup, 1 is
        // compression and 2 is video locking, which is also the starting value.
        int type = 2;
        
        if (isFromNewVideoIntentFilter) {
            // 新视频未加密的弹窗
            content = context.getString(R.string.it_is_not_safe_that_you_did_not_lock_your_new_video);
            buttonTitle = context.getString(R.string.to_set);
            image = R.drawable.icon_out_dialog_newvideo;
            type = 2;
            AnalysisUtils.logEventDetail("外部弹窗", "弹窗样式1", "新视频没加密弹窗");
        } else {
            // nextInt(2) yields only 0 or 1, so one of the two storage prompts is picked with
            // equal odds.
            int index = random.nextInt(2);
            switch (index) {
                case 0: {
                    // 删除相似图片的弹窗
                    content = context.getString(R.string.space_is_not_enough_you_have_too_many_alike_photots);
                    buttonTitle = context.getString(R.string.to_clean);
                    image = R.drawable.icon_out_dialog_similar;
                    type = 0;
                    AnalysisUtils.logEventDetail("外部弹窗", "弹窗样式1", "删除相似图片弹窗");
                    break;
                }
                case 1: {
                    // 压缩图片的弹窗
                    content = context.getString(R.string.space_is_not_enough_there_are_too_many_big_photos);
                    buttonTitle = context.getString(R.string.to_clean);
                    image = R.drawable.icon_out_dialog_compression;
                    type = 1;
                    AnalysisUtils.logEventDetail("外部弹窗", "弹窗样式1", "压缩图片弹窗");
                    break;
                }
                default: {
                    type = -1;
                    buttonTitle = null;
                    break;
                }
            }
        }
        
        // Copied to a final local so the anonymous listener can read it.
        final int finalType = type;
        guideOutDialog = GuideOutDialog.create(fragmentManager, new GuideOutDialog.OnClickListener() {
            @Override
            public void onActionClick() {
                // Types 0 and 1 both open the main screen with pager item 1 and differ only in the
                // logged event; type 2 opens it without that extra.
                switch (finalType) {
                    case 0: {
                        // 删除相似图片
                        openMainWithAction(1);
                        AnalysisUtils.logEvent("外部弹窗", "点击跳转删除相似界面");
                        break;
                    }
                    case 1: {
                        // 压缩图片
                        openMainWithAction(1);
                        AnalysisUtils.logEvent("外部弹窗", "点击跳转图片压缩界面");
                        break;
                    }
                    case 2: {
                        // 视频加密 - 跳转到主界面
                        openMainActivity();
                        AnalysisUtils.logEvent("外部弹窗", "点击视频加密界面");
                        break;
                    }
                }
            }

            @Override
            public void onDismiss() {
                // Whenever the dialog reports dismissal, the host Activity is finished one second
                // later.
                finishActivityDelayed();
            }

            @Override
            public void onKeyBack() {

            }
        }, image, content, buttonTitle);
        // Logged in addition to the per-type detail event above, so every showing is also counted
        // under the shared style.
        AnalysisUtils.logEvent("外部弹窗", "弹窗样式1");
    }

    /**
     * 显示有趣视频对话框
     */
    public void showFunnyVideoDialog(String title, String content) {
        // A click opens the main screen at pager item 2, and dismissal finishes the host Activity
        // as the guide dialog does. The close and back callbacks do nothing.
        funnyVideoDialog = GuideOutFunnyVideoDialog.create(
            fragmentManager,
            new GuideOutFunnyVideoDialog.OnClickListener() {
                @Override
                public void onToSetClick() {
                    openMainWithAction(2);
                    AnalysisUtils.logEvent("外部弹窗", "点击跳转热门视频界面");
                }

                @Override
                public void onDismiss() {
                    finishActivityDelayed();
                }

                @Override
                public void onKeyBack() {

                }
                
                @Override
                public void onCloseClick() {
                }
            }, title, content);
        // Emits both the detailed event and the generic style event, the same pair that
        // showGuideDialog emits.
        AnalysisUtils.logEventDetail("外部弹窗", "弹窗样式1", "热门视频弹窗");
        AnalysisUtils.logEvent("外部弹窗", "弹窗样式1");
    }

    /**
     * 跳转到主界面
     */
    private void openMainWithAction(final int action) {
        // Starts MainActivity through LoadingActivity, which hands the action on as the main
        // screen's currentPagerItem (the tab it opens on).
        CheckAdCountDoUtils.startActivity(context, MainActivity.class, LoadingActivity.class, new CheckAdCountDoUtils.OnPutExtraListener() {
            @Override
            public void putExtra(Intent intent) {
                intent.putExtra("currentPagerItem", action);
            }
        });
    }

    /**
     * 打开主界面（视频加密）
     */
    private void openMainActivity() {
        // The listener overrides nothing, so this code puts no currentPagerItem extra.
        CheckAdCountDoUtils.startActivity(context, MainActivity.class, LoadingActivity.class, new CheckAdCountDoUtils.OnPutExtraListener() {});
    }

    /**
     * 延迟结束Activity
     */
    private void finishActivityDelayed() {
        if (handler != null) {
            // Posts the finish 1000 ms ahead, and the Runnable holds the context until it runs. A
            // context that is not an Activity is left open.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }, 1000);
        }
    }

    /**
     * 清理资源
     */
    public void dismissDialogs() {
        // Each dialog is dismissed and its field cleared, so a repeated call does nothing.
        if (guideOutDialog != null) {
            guideOutDialog.dismiss();
            guideOutDialog = null;
        }
        if (funnyVideoDialog != null) {
            funnyVideoDialog.dismiss();
            funnyVideoDialog = null;
        }
    }
}
