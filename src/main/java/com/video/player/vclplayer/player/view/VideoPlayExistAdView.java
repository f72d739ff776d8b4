/*
 * A StandardGSYVideoPlayer that may show a native ad with a countdown before playing a URL, and
 * adds controls for aspect ratio, rotation and mirroring. setUp stores the URL, through a cache
 * proxy when caching applies, and passes it to startPlayAfterAdCheck. That method decides from the
 * ad-free flag, the configured thresholds, the duration given to setVideoDuration and the
 * playedUrls list; playback then starts when the countdown ends or skip is tapped. Display state
 * is copied into the fullscreen instance and back again, then reapplied by updateShowType.
 * setVideoDuration must run before setUp, or the duration check sees 0.
 */
package com.video.player.vclplayer.player.view;

import android.content.Context;
import android.graphics.Matrix;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.danikula.videocache.HttpProxyCacheServer;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.player.listener.SampleListener;
import com.video.player.vclplayer.player.model.SwitchVideoModel;
import com.video.player.vclplayer.player.utils.MyOrientationUtils;
import com.video.player.vclplayer.util.AnalysisUtils;
import com.video.player.vclplayer.util.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayExistAdView extends StandardGSYVideoPlayer {

    private ImageView scaleButton;

    private TextView sizeButton;

    private MyOrientationUtils orientationUtils;

    /**
     * Non-null only while an ad countdown runs; onFinish, cancelCountDown and each new ad check
     * clear it.
     */
    private CountDownTimer countDownTimer;
    private FrameLayout adContainer;
    private RelativeLayout adLayout;
    private TextView adTimeText;
    private LinearLayout skipAdLayout;
    //是否要播放广告(大于5分钟)
    private boolean shouldPlayAd;
    /**
     * Set only by setVideoDuration; it stays 0 until then, which is below any positive threshold,
     * so no ad plays.
     */
    private long videoDuration;
    /**
     * Reset to 300000 ms (five minutes) and reread from config on each ad check; videos shorter
     * than this get no ad.
     */
    public long minPlayAdDuration = 5 * 60 * 1000;
    /**
     * Length of the ad countdown in ms, reset to 4000 and reread from the play_ad_duration config
     * on each check.
     */
    private long playAdDuration = 4 * 1000;
    //存储广告播放过的
    private List<String> playedUrls = new ArrayList<>();

    public VideoPlayExistAdView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public VideoPlayExistAdView(Context context) {
        super(context);
    }

    public VideoPlayExistAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 可切换的视频列表
     */
    private List<SwitchVideoModel> switchVideoModels = new ArrayList<>();


    //默认是正常比例0，1是16:9,2是4:3,3是全屏,4是充满全屏
    private int showTypeIndex = 0;

    /**
     * Cycles 0 normal, 1 horizontal mirror, 2 vertical mirror; read by updateMirrorTransform.
     */
    private int transformIndex = 0;

    private ImageView rotateButton;

    private ImageView transformButton;
    private ImageView fullscreenButton;

    /**
     * Index into switchVideoModels read by setUpWithList; this class only copies it between the
     * fullscreen and normal views.
     */
    private int selectIndex = 0;

    /**
     * Text that updateShowType puts on sizeButton; it is carried into and out of fullscreen.
     */
    private String sizeLabel = "标准";

    @Override
    protected int getBrightnessLayoutId() {
        return R.layout.layout_video_brightness;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_videoplay_exist_ad;
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // bindViews runs after super.init so that the ad and control views can be looked up by id
        // and given their listeners.
        bindViews();
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        super.onSurfaceSizeChanged(surface, width, height);
        // The mirror matrix pivots on the view's width or height, so it is rebuilt whenever the
        // surface size changes.
        updateMirrorTransform();
    }

    //初始调整
    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        //surface可用时调用的，调整旋转
        applyRotation();
        // Both steps do nothing useful before the first play: applyRotation returns while mHadPlay
        // is false.
        updateMirrorTransform();
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The fullscreen player is another VideoPlayExistAdView; the display indices and label are
        // copied, and switchVideoModels shares the same list object, so the new view shows the
        // same aspect, mirror and label.
        VideoPlayExistAdView playView = (VideoPlayExistAdView) super.startWindowFullscreen(context, actionBar, statusBar);
        playView.selectIndex = selectIndex;
        playView.showTypeIndex = showTypeIndex;
        playView.transformIndex = transformIndex;
        playView.switchVideoModels = switchVideoModels;
        playView.sizeLabel = sizeLabel;
        playView.updateShowType();
        return playView;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            //全屏切回来时同步状态
            VideoPlayExistAdView video = (VideoPlayExistAdView) gsyVideoPlayer;

            // Changes made in fullscreen are read back from that player, then orientation is
            // toggled and the aspect is reapplied here.
            selectIndex = video.selectIndex;
            showTypeIndex = video.showTypeIndex;
            transformIndex = video.transformIndex;
            sizeLabel = video.sizeLabel;
            if (orientationUtils != null) {
                orientationUtils.toggleScreenOrientation();
            }
            updateShowType();
        }
    }

    @Override
    public void changeUiToClear() {
        super.changeUiToClear();
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // While preparing, the bottom bar, start button and lock button stay visible on top of the
        // base UI.
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLockScreen, VISIBLE);
    }

    /**
     * 保存播放地址并开始播放
     */
    @Override
    protected boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState) {
        this.mCache = cacheWithPlay;
        this.mCachePath = cachePath;
        this.mOriginUrl = url;
        if (url == null) {
            return false;
        }
        // A repeat setUp on the current media listener within 2000 ms of mSaveChangeViewTIme is
        // refused and returns false.
        if (isCurrentMediaListener() && (System.currentTimeMillis() - mSaveChangeViewTIme) < 2000) {
            return false;
        }
        mCurrentState = CURRENT_STATE_NORMAL;
        //设置缓存
        if (mCache && (url.startsWith("http") && !url.contains("127.0.0.1") && !url.contains(".m3u8"))) {
            HttpProxyCacheServer proxy = getProxy(getActivityContext().getApplicationContext(), mCachePath);
            if (proxy != null) {
                url = proxy.getProxyUrl(url);
                // The proxy returns a non-http URL when the file is already cached locally; only a
                // still-remote URL gets the cache listener registered.
                mCacheFile = !url.startsWith("http");
                if (!mCacheFile && getGSYVideoManager() != null) {
                    proxy.registerCacheListener(getGSYVideoManager().getCacheListener(), mOriginUrl);
                }
            }
        } else if (!mCache && !url.startsWith("http") && !url.startsWith("rtmp")
                && !url.startsWith("rtsp") && !url.contains(".m3u8")) {
            // A local path without caching (not http, rtmp, rtsp or m3u8) is treated as a file.
            mCacheFile = true;
        }
        mUrl = url;
        mTitle = title;
        if (changeState)
            setStateAndUi(CURRENT_STATE_NORMAL);

        // Playback is not started here directly; the ad check decides whether a countdown comes
        // first. When caching applies, the URL passed on is the proxied one, so playedUrls entries
        // must have that form to suppress a repeat ad.
        startPlayAfterAdCheck(url);

        return true;
    }

    /**
     * 广告播放逻辑
     */
    private void startPlayAfterAdCheck(String url) {

        // Every start is checked again; an ad-free user gets no ad.
        shouldPlayAd = !SharedPreferencesUtils.isAdFree(mContext);
        if (shouldPlayAd) {
            // Defaults are restored first: if the first parse throws, both values stay at their
            // defaults; if only the second throws, the parsed minimum is kept and the countdown
            // stays at 4000.
            minPlayAdDuration = 5 * 60 * 1000;
            playAdDuration = 4 * 1000;
            try {
                minPlayAdDuration = Long.parseLong(AdAppHelper.getInstance(mContext).getConfigValue("video_min_playad_duration", "300000"));
                playAdDuration = Long.parseLong(AdAppHelper.getInstance(mContext).getConfigValue("play_ad_duration", "4000"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Example: videoDuration 600000, minimum 300000 and an unplayed URL give true;
            // videoDuration 0, or a URL already in playedUrls, gives false.
            shouldPlayAd = !(videoDuration < minPlayAdDuration || playedUrls == null || playedUrls.contains(url));
        }

        if (countDownTimer != null) {
            // Cancelling an earlier countdown keeps two timers from both calling startPlayLogic.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The ad plays for playAdDuration first, counting down; playback starts when it ends.
        if (shouldPlayAd) {
            adContainer.removeAllViews();
            // getNative may return null; the overlay and countdown still show, with an empty
            // container.
            View adView = AdAppHelper.getInstance(mContext).getNative(0);
            if (adView != null) {
                adContainer.addView(adView);
            }
            adLayout.setVisibility(VISIBLE);
            countDownTimer = new CountDownTimer(playAdDuration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Adding 999 rounds up to whole seconds: 3500 ms left shows 4s, and 1 ms shows
                    // 1s.
                    adTimeText.setText((millisUntilFinished + 999) / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    // The field is cleared before playback starts, so a later cancelCountDown does
                    // nothing.
                    countDownTimer = null;
                    startPlayLogic();
                    adLayout.setVisibility(GONE);
                }
            }.start();
            // Playback waits for onFinish or the skip button.
            return;
        }
        startPlayLogic();
        adLayout.setVisibility(GONE);
    }

    @Override
    protected void clickStartIcon() {
        // With no URL, the tap is only logged as an error.
        if (TextUtils.isEmpty(mUrl)) {
            Debuger.printfError("********" + getResources().getString(R.string.no_url));
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            // Before a fresh start or a retry after an error, a URL not starting with file shows
            // the wifi dialog when wifi is off and mNeedShowWifiTip is set.
            if (!mUrl.startsWith("file") && !CommonUtil.isWifiConnected(getContext()) && mNeedShowWifiTip) {
                showWifiDialog();
                return;
            }
            startButtonLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            // A failing pause is printed and ignored; the UI still moves to the paused state.
            try {
                getGSYVideoManager().getMediaPlayer().pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setStateAndUi(CURRENT_STATE_PAUSE);
            // Callbacks go only to the current media listener: onClickStopFullscreen in fullscreen,
            // onClickStop otherwise.
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    Debuger.printfLog("onClickStopFullscreen");
                    mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, mTitle, this);
                } else {
                    Debuger.printfLog("onClickStop");
                    mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            // On resume the callback (onClickResumeFullscreen or onClickResume) fires before
            // start, whereas on pause it follows the pause.
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    Debuger.printfLog("onClickResumeFullscreen");
                    mVideoAllCallBack.onClickResumeFullscreen(mOriginUrl, mTitle, this);
                } else {
                    Debuger.printfLog("onClickResume");
                    mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
                }
            }
            try {
                getGSYVideoManager().getMediaPlayer().start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            // After completion, a tap starts playback again through startButtonLogic.
            startButtonLogic();
        }
    }

    private void bindViews() {

        fullscreenButton = this.findViewById(R.id.fullscreen);
        scaleButton = this.findViewById(R.id.moreScale);

        sizeButton = this.findViewById(R.id.switchSize);
        rotateButton = this.findViewById(R.id.change_rotate);
        transformButton = this.findViewById(R.id.change_transform);

        adContainer = findViewById(R.id.fl_ad);
        adLayout = findViewById(R.id.rl_ad);
        adTimeText = findViewById(R.id.tv_time);
        skipAdLayout = findViewById(R.id.ll_skip_ad);
        // Taps before the first play are ignored; afterwards showTypeIndex cycles 0 to 4 and back
        // to 0.
        scaleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mHadPlay) {
                    return;
                }
                if (showTypeIndex == 0) {
                    showTypeIndex = 1;
                } else if (showTypeIndex == 1) {
                    showTypeIndex = 2;
                } else if (showTypeIndex == 2) {
                    showTypeIndex = 3;
                } else if (showTypeIndex == 3) {
                    showTypeIndex = 4;
                } else if (showTypeIndex == 4) {
                    showTypeIndex = 0;
                }
                updateShowType();
                AnalysisUtils.logEvent("视频播放界面", "点击切换尺寸");
            }
        });

        sizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onSwitchSizeClicked();
            }
        });

        rotateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mHadPlay) {
                    return;
                }
                // Each tap adds 90 degrees until the rotation reaches mRotate plus 270, then it
                // returns to mRotate; with mRotate 0 the sequence is 0, 90, 180, 270, 0.
                if (mTextureView.getRotation() - mRotate == 270) {
                    mTextureView.setRotation(mRotate);
                    mTextureView.requestLayout();
                } else {
                    mTextureView.setRotation(mTextureView.getRotation() + 90);
                    mTextureView.requestLayout();
                }
                AnalysisUtils.logEvent("视频播放界面", "点击旋转播放角度");

            }
        });
        // Cycles transformIndex 0, 1, 2 and back to 0, once playback has begun.
        transformButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!mHadPlay) {
                    return;
                }
                if (transformIndex == 0) {
                    transformIndex = 1;
                } else if (transformIndex == 1) {
                    transformIndex = 2;
                } else if (transformIndex == 2) {
                    transformIndex = 0;
                }
                updateMirrorTransform();
                AnalysisUtils.logEvent("视频播放界面", "点击镜像旋转");
            }
        });

        skipAdLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ends the countdown and starts playback at once, with no further ad check.
                cancelCountDown();
                // Skip also serves for an ad that never ends; the timer is stopped before playback
                // starts, so onFinish cannot start it a second time.
                startPlayLogic();
                adLayout.setVisibility(GONE);
                AnalysisUtils.logEvent("视频播放界面", "点击跳过广告");
            }
        });

        // A default no-op callback keeps mVideoAllCallBack non-null until the host sets its own.
        this.setVideoAllCallBack(new SampleListener());

    }

    //镜像变换
    protected void updateMirrorTransform() {

        switch (transformIndex) {
            case 0://正常
                Matrix normal = new Matrix();
                normal.setScale(1, 1, mTextureView.getWidth() / 2, 0);

                mTextureView.setTransform(normal);
                transformButton.setImageLevel(0);
                mTextureView.invalidate();
                break;
            case 1://水平镜面
                Matrix horizontalMirror = new Matrix();
                // Scaling x by -1 about half the width maps x to width minus x; with width 1080
                // the pivot is 540, so x 0 lands on 1080.
                horizontalMirror.setScale(-1, 1, mTextureView.getWidth() / 2, 0);
                mTextureView.setTransform(horizontalMirror);
                transformButton.setImageLevel(0);
                mTextureView.invalidate();
                break;
            case 2://垂直镜面
                Matrix verticalMirror = new Matrix();
                // The vertical flip maps y to height minus y about half the height; only this case
                // sets image level 1 on the button.
                verticalMirror.setScale(1, -1, 0, mTextureView.getHeight() / 2);
                mTextureView.setTransform(verticalMirror);
                transformButton.setImageLevel(1);
                mTextureView.invalidate();
                break;
            default:

                break;
        }
    }


    /**
     * 设置本地连播列表
     */
    public boolean setUpWithList(List<SwitchVideoModel> list, boolean cacheWithPlay, File cachePath, String title) {
        // 如果使用列表播放必须设置该选项，用于全屏传递
        this.switchVideoModels = list;
        // An empty list, or a selectIndex past its end, makes get throw IndexOutOfBoundsException
        // before setUp runs.
        boolean result = setUp(list.get(selectIndex).getUrl(), cacheWithPlay, cachePath, title);
        if (orientationUtils != null) {
            // Orientation is toggled only when setMyOrientationUtils was called first.
            orientationUtils.toggleScreenOrientation();
        }
        return result;
    }


    private void onSwitchSizeClicked() {
    }


    private void applyRotation() {
        if (!mHadPlay) {
            return;
        }
        // Resets the view to the player's base rotation mRotate, which drops any extra 90-degree
        // turns from the rotate button.
        mTextureView.setRotation(mRotate);
        mTextureView.requestLayout();
    }

    private void updateShowType() {
        // Before the first play this does nothing, so aspect state copied into a fresh fullscreen
        // view is applied only if that view has played.
        if (!mHadPlay) {
            return;
        }

        if (showTypeIndex == 1) {
            scaleButton.setImageResource(R.drawable.icon_v2_play_16_9);
            // GSYVideoType.setShowType is a static setter, so the chosen aspect applies to the
            // library as a whole, not only to this view.
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_16_9);
        } else if (showTypeIndex == 2) {
            scaleButton.setImageResource(R.drawable.icon_v2_play_4_3);
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_4_3);
        } else if (showTypeIndex == 3) {
            scaleButton.setImageResource(R.drawable.icon_v2_play_fullsc);
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        } else if (showTypeIndex == 4) {
            scaleButton.setImageResource(R.drawable.icon_v2_play_sfullsc);
            GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL);
        } else if (showTypeIndex == 0) {
            scaleButton.setImageResource(R.drawable.icon_v2_play_default);
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        }

        // The new show type takes effect on the texture view only through this call and the
        // relayout that follows.
        changeTextureViewShowType();
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }
        sizeButton.setText(sizeLabel);
    }

    public void setMyOrientationUtils(MyOrientationUtils orientationUtils) {
        this.orientationUtils = orientationUtils;
    }

    /**
     * Must be called before setUp so that the ad check compares the right length in ms.
     */
    public void setVideoDuration(long time) {
        videoDuration = time;
        AnalysisUtils.logEventLong("本地视频时长", time);


    }

    public void addPlayedUrl(String url) {
        if (url == null) {
            return;
        }
        // A URL is recorded only when the latest ad check chose to show an ad; null is ignored,
        // duplicates are skipped, and a null list is recreated.
        if (shouldPlayAd) {
            if (playedUrls == null) {
                playedUrls = new ArrayList<>();
            }
            if (playedUrls.contains(url)) {
                return;
            }
            playedUrls.add(url);
        }
    }

    public void cancelCountDown() {
        // Stops the countdown only; the ad overlay stays as it is, and playback is not started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
