/*
 * Extends the GSY standard player with a scale-mode button, a 90-degree rotate button, a mirror
 * button and a playlist whose current entry is handed to setUp. The three indices and the size
 * label are plain fields, so startWindowFullscreen copies them into the new fullscreen instance
 * and resolveNormalVideoShow copies them back before running setUpPlayList again. Surface
 * callbacks reapply the base rotation and the mirror matrix, because the matrix pivot depends on
 * the current surface size. The scale, rotate and mirror handlers and updateShowTypeUi do nothing
 * until mHadPlay is true.
 */
package com.video.player.vclplayer.player.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.player.listener.SampleListener;
import com.video.player.vclplayer.player.model.SwitchVideoModel;
import com.video.player.vclplayer.player.utils.MyOrientationUtils;
import com.video.player.vclplayer.util.AnalysisUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayView extends StandardGSYVideoPlayer {
    //顶部切换分辨率
    private TextView switchSizeText;
    //比例 一般是 16:9 和 4:3
    private ImageView scaleButton;
    private ImageView rotateButton;
    private ImageView transformButton;
    private ImageView fullscreenButton;

    private MyOrientationUtils orientationUtils;
    /**
     * Entries to play; only the one at playIndex is passed to setUp, and fullscreen and normal
     * views hold the same list object.
     */
    private List<SwitchVideoModel> playList = new ArrayList<>();
    /**
     * Scale mode from 0 to 4, stepped by the scale button and mapped to a GSYVideoType show type
     * in updateShowTypeUi.
     */
    private int showTypeIndex = 0;
    /**
     * Mirror mode read by applyTransform: 0 none, 1 horizontal, 2 vertical.
     */
    private int transformIndex = 0;
    private int playIndex = 0;
    /**
     * Text written into switchSizeText by updateShowTypeUi.
     */
    private String sizeLabel = "标准";

    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_videoplay;
    }

    @Override
    protected int getBrightnessLayoutId() {
        return R.layout.layout_video_brightness;
    }


    @Override
    protected void init(Context context) {
        super.init(context);
        // The extra buttons are wired only after the base init has run.
        bindViews();
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        super.onSurfaceSizeChanged(surface, width, height);
        // The mirror pivot is half the view's width or height, so the matrix is rebuilt whenever
        // the surface size changes.
        applyTransform();
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        //恢复上次旋转的角度
        restoreRotation();
        applyTransform();
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The index and label fields below are copied by value, while playList shares its
        // reference, so both views read one list.
        VideoPlayView gsyVideoPlayer = (VideoPlayView) super.startWindowFullscreen(context, actionBar, statusBar);
        //将一些数据加上，不然切换屏幕会丢失状态
        gsyVideoPlayer.playIndex = playIndex;
        gsyVideoPlayer.showTypeIndex = showTypeIndex;
        gsyVideoPlayer.transformIndex = transformIndex;
        gsyVideoPlayer.playList = playList;
        gsyVideoPlayer.sizeLabel = sizeLabel;
        gsyVideoPlayer.updateShowTypeUi();
        return gsyVideoPlayer;

    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        // gsyVideoPlayer is the fullscreen instance being left; its indices and label are copied
        // back, then the current playlist entry is set up again with the saved cache flag, cache
        // path and title.
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            VideoPlayView fullPlayer = (VideoPlayView) gsyVideoPlayer;
            playIndex = fullPlayer.playIndex;
            showTypeIndex = fullPlayer.showTypeIndex;
            transformIndex = fullPlayer.transformIndex;
            sizeLabel = fullPlayer.sizeLabel;
            setUpPlayList(playList, mCache, mCachePath, mTitle);
            if (orientationUtils != null)
                orientationUtils.toggleScreenOrientation();
            updateShowTypeUi();
        }

    }

    //清晰度点击区域
    private void onSwitchSizeClick() {
    }

    @Override
    public void changeUiToClear() {
        super.changeUiToClear();
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // Forces the bottom bar, start button and lock button visible after the base preparing UI
        // has been applied.
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLockScreen, VISIBLE);
    }

    @Override
    protected boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState) {
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mOriginUrl = url;
        if (url == null) {
            return false;
        }
        // Refuses the set-up and returns false when this view is the current media listener and
        // fewer than 2000 ms have passed since mSaveChangeViewTIme; otherwise the state resets to
        // normal.
        if (!this.isCurrentMediaListener() || (System.currentTimeMillis() - mSaveChangeViewTIme) >= 2000) {
            mCurrentState = CURRENT_STATE_NORMAL;
        } else {
            return false;
        }
        if (cacheWithPlay && url.startsWith("http") && !url.contains("127.0.0.1") && !url.contains(".m3u8")) {
            HttpProxyCacheServer proxy = getProxy(getActivityContext().getApplicationContext(), cachePath);
            //此处理缓存逻辑
            if (proxy != null) {
                url = proxy.getProxyUrl(url);
                // A proxy result that does not start with http means the file is already cached
                // locally; otherwise the cache listener is registered under the original URL, not
                // the proxy URL.
                mCacheFile = (!url.startsWith("http"));
                if (!mCacheFile && getGSYVideoManager() != null) {
                    proxy.registerCacheListener(getGSYVideoManager().getCacheListener(), mOriginUrl);
                }
            }
        } else if (!cacheWithPlay && !url.startsWith("http")
                && !url.startsWith("rtmp")
                && !url.startsWith("rtsp")
                && !url.contains(".m3u8")
                ) {
            // Without caching, any URL that does not start with http, rtmp or rtsp and does not
            // contain .m3u8, such as /sdcard/a.mp4, is treated as a local file.
            mCacheFile = true;
        }
        // mUrl gets the proxied URL when caching applied, while mOriginUrl keeps the caller's URL.
        mUrl = url;
        mTitle = title;

        if (changeState) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
        return true;
    }

    private void bindViews() {
        scaleButton = findViewById(R.id.moreScale);
        switchSizeText = findViewById(R.id.switchSize);
        rotateButton = findViewById(R.id.change_rotate);
        transformButton = findViewById(R.id.change_transform);
        fullscreenButton = findViewById(R.id.fullscreen);
        scaleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mHadPlay) {
                    return;
                }
                // Cycles 0, 1, 2, 3, 4 and back to 0; the new mode takes effect through
                // updateShowTypeUi.
                if (showTypeIndex == 0)
                    showTypeIndex = 1;
                else if (showTypeIndex == 1)
                    showTypeIndex = 2;
                else if (showTypeIndex == 2)
                    showTypeIndex = 3;
                else if (showTypeIndex == 3)
                    showTypeIndex = 4;
                else if (showTypeIndex == 4)
                    showTypeIndex = 0;
                updateShowTypeUi();
                AnalysisUtils.logEvent("视频播放界面", "点击切换尺寸");
            }
        });
        switchSizeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchSizeClick();
            }
        });
        rotateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mHadPlay) {
                    return;
                }
                // Rotation is counted from the base angle mRotate: each click adds 90 degrees, and
                // the click after mRotate plus 270 returns to mRotate, so with mRotate 0 the view
                // goes 0, 90, 180, 270, 0.
                if (mTextureView.getRotation() - mRotate == 270f) {
                    mTextureView.setRotation(mRotate);
                    mTextureView.requestLayout();
                } else {
                    mTextureView.setRotation(mTextureView.getRotation() + 90f);
                    mTextureView.requestLayout();
                }
                AnalysisUtils.logEvent("视频播放界面", "点击旋转播放角度");
            }
        });
        transformButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mHadPlay) {
                    return;
                }
                // Cycles none, horizontal mirror, vertical mirror, then back to none.
                if (transformIndex == 0) {
                    transformIndex = 1;
                } else if (transformIndex == 1) {
                    transformIndex = 2;
                } else if (transformIndex == 2) {
                    transformIndex = 0;
                }
                applyTransform();
                AnalysisUtils.logEvent("视频播放界面", "点击镜像旋转");
            }
        });
        setVideoAllCallBack(new SampleListener()
        );
    }

    /**
     * Builds a new matrix from the current view size on every call; case 0 scales by 1 and 1,
     * which is the identity. A transformIndex outside 0 to 2 leaves the current transform and icon
     * as they are.
     */
    protected void applyTransform() {
        switch (transformIndex) {
            case 0:
                Matrix normal = new Matrix();
                normal.setScale(1, 1, mTextureView.getWidth() / 2, 0);
                mTextureView.setTransform(normal);
                transformButton.setImageLevel(0);
                mTextureView.invalidate();
                break;
            case 1:
                // The pivot uses integer division: with width 1080 it is 540, so a pixel at x =
                // 100 is drawn at x = 980.
                Matrix horizontalMirror = new Matrix();
                // x is flipped around half of getWidth().
                horizontalMirror.setScale(-1, 1, mTextureView.getWidth() / 2, 0);
                mTextureView.setTransform(horizontalMirror);
                transformButton.setImageLevel(0);
                mTextureView.invalidate();
                break;
            case 2:
                Matrix verticalMirror = new Matrix();
                // y is flipped around half of getHeight(). Only this mode sets icon level 1.
                verticalMirror.setScale(1, -1, 0, mTextureView.getHeight() / 2);
                mTextureView.setTransform(verticalMirror);
                transformButton.setImageLevel(1);
                mTextureView.invalidate();
                break;
        }
    }


    /**
     * Needs a non-empty list with playIndex in range, since list.get throws otherwise. The
     * orientation helper, if set, is toggled after setUp whatever setUp returns.
     */
    public boolean setUpPlayList(List<SwitchVideoModel> list, boolean cacheWithPlay, File cachePath, String title) {
        this.playList = list;
        boolean result = setUp(list.get(playIndex).getUrl(), cacheWithPlay, cachePath, title);
        if (orientationUtils != null) {
            orientationUtils.toggleScreenOrientation();
        }
        return result;
    }


    private void restoreRotation() {
        if (!mHadPlay) {
            return;
        }
        // Sets the view back to the base angle mRotate, so any rotate-button steps are dropped
        // whenever a surface becomes available.
        mTextureView.setRotation(mRotate);
        mTextureView.requestLayout();
    }


    /**
     * 更新比例按钮图标和显示类型
     */
    private void updateShowTypeUi() {
        // Before the first playback neither the icon nor the show type changes, so indices copied
        // into a fullscreen player only show once a video has played.
        if (!mHadPlay) {
            return;
        }
        if (showTypeIndex == 1) {
            scaleButton.setImageResource(R.drawable.icon_v2_play_16_9);
            // setShowType is a static call on GSYVideoType, so the mode is not stored per view;
            // changeTextureViewShowType below is called afterwards to apply it.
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
        changeTextureViewShowType();
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }
        switchSizeText.setText(sizeLabel);
    }

    /**
     * Optional; when null, set-up and leaving fullscreen skip the orientation toggle.
     */
    public void setMyOrientationUtils(MyOrientationUtils orientationUtils) {
        this.orientationUtils = orientationUtils;

    }
}
