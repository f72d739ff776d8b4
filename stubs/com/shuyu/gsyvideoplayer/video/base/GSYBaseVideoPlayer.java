/*
 * Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer (the library is not served on the registries
 * reached here). A FrameLayout that inflates the subclass's layout (getLayoutId) and finds in it
 * the views below by id, shows the picture in a TextureView added to surface_container, and plays
 * through GSYVideoManager's android.media.MediaPlayer: setUp stores the url, startPlayLogic
 * prepares it, and the MediaPlayer's events move the state and reach the VideoAllCallBack.
 * Layout ids: surface_container, layout_top, back, title, layout_bottom, current, progress (a
 * SeekBar), total, fullscreen, start, loading, lock_screen.
 * Touches on the picture: a tap shows or hides the controls; when setIsTouchWiget(true), a
 * sideways drag seeks, an upright drag on the right half sets the volume and on the left half the
 * screen brightness.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.video.player.vclplayer.R;

import java.io.File;

public abstract class GSYBaseVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * PAUSE, AUTO_COMPLETE and ERROR are 3, 4 and 5 here and there is no buffering state; the
     * library numbers them 5, 6 and 7 and keeps 3 for buffering, so raw state numbers do not match
     * it.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 3;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 4;
    public static final int CURRENT_STATE_ERROR = 5;

    protected static final int GESTURE_PROGRESS = 0;
    protected static final int GESTURE_VOLUME = 1;
    protected static final int GESTURE_BRIGHTNESS = 2;
    private static final int GESTURE_NONE = -1;

    protected Context mContext;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    /** The url as given to setUp, and the one played (a caching proxy's url when cached). */
    protected String mOriginUrl;
    protected String mUrl;
    protected String mTitle;
    protected boolean mCache;
    protected File mCachePath;
    /** Whether the played url is a file on this device. */
    protected boolean mCacheFile;
    protected boolean mHadPlay;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mNeedShowWifiTip = true;
    /** When this view last took over from or gave back to its full-screen copy. */
    protected long mSaveChangeViewTIme;
    /** The angle the picture is drawn at when not turned by the user; MediaPlayer turns it itself. */
    protected int mRotate;
    protected TextureView mTextureView;
    protected ViewGroup mBottomContainer;
    protected ImageView mStartButton;
    protected ImageView mLockScreen;
    protected VideoAllCallBack mVideoAllCallBack;

    ViewGroup mTopContainer;
    ImageView mBackButton;
    ImageView mFullscreenButton;
    TextView mTitleTextView;
    Surface mSurface;
    int mEnlargeImageRes;
    int mShrinkImageRes;
    boolean mNeedLockFull;
    int mDismissControlTime = 2500;
    boolean mIsTouchWiget = true;

    private ViewGroup mSurfaceContainer;
    private TextView mCurrentTimeTextView;
    private TextView mTotalTimeTextView;
    private SeekBar mProgressBar;
    private View mLoadingView;
    private boolean mLockCurScreen;
    private boolean mTouchingProgressBar;
    private float mDownX;
    private float mDownY;
    private int mGesture = GESTURE_NONE;
    private long mGestureStartPosition;
    private long mSeekTimePosition;
    private int mGestureStartVolume;
    private float mGestureStartBrightness;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            MediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
            if (mCurrentState != CURRENT_STATE_PLAYING || mediaPlayer == null || !isCurrentMediaListener()) {
                return;
            }
            if (!mTouchingProgressBar && mGesture != GESTURE_PROGRESS) {
                showTime(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            }
            postDelayed(this, 300);
        }
    };

    private final Runnable mDismissControlTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                changeUiToClear();
            }
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public abstract int getLayoutId();

    /** Asks whether to play over a network that is not Wi-Fi; yes goes on to startPlayLogic. */
    protected abstract void showWifiDialog();

    /** Shows or updates the dialog of a drag: kind is GESTURE_PROGRESS, _VOLUME or _BRIGHTNESS. */
    protected abstract void showGestureDialog(int kind, int percent, String text);

    protected abstract void dismissGestureDialog();

    protected void init(Context context) {
        mContext = context;
        View.inflate(context, getLayoutId(), this);
        mSurfaceContainer = findViewById(R.id.surface_container);
        mTopContainer = findViewById(R.id.layout_top);
        mBackButton = findViewById(R.id.back);
        mTitleTextView = findViewById(R.id.title);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mCurrentTimeTextView = findViewById(R.id.current);
        mProgressBar = findViewById(R.id.progress);
        mTotalTimeTextView = findViewById(R.id.total);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mStartButton = findViewById(R.id.start);
        mLoadingView = findViewById(R.id.loading);
        mLockScreen = findViewById(R.id.lock_screen);

        mTextureView = new RenderView(context);
        mTextureView.setSurfaceTextureListener(this);
        mSurfaceContainer.addView(mTextureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mSurfaceContainer.setOnTouchListener(this);
        mProgressBar.setMax(100);
        mProgressBar.setOnSeekBarChangeListener(this);
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
        mLockScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLockCurScreen = !mLockCurScreen;
                mLockScreen.setImageLevel(mLockCurScreen ? 1 : 0);
                if (mLockCurScreen) {
                    changeUiToClear();
                    setViewShowState(mLockScreen, VISIBLE);
                } else {
                    showControls();
                }
            }
        });
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title);
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        return setUp(url, cacheWithPlay, cachePath, title, true);
    }

    /** Keeps the url and title for startPlayLogic. */
    protected boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState) {
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mOriginUrl = url;
        if (url == null) {
            return false;
        }
        mUrl = cacheWithPlay && url.startsWith("http")
                ? getProxy(getActivityContext().getApplicationContext(), cachePath).getProxyUrl(url) : url;
        mCacheFile = !mUrl.startsWith("http");
        mTitle = title;
        if (changeState) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
        return true;
    }

    /** Prepares mUrl in the manager's MediaPlayer; onVideoPrepared then starts it. */
    public void startPlayLogic() {
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        setStateAndUi(CURRENT_STATE_PREPARING);
        GSYVideoManager manager = GSYVideoManager.instance();
        manager.setDisplay(mSurface);
        manager.prepare(getContext().getApplicationContext(), mUrl, this);
    }

    /** Start on a video that is not playing: the callback may already have set up another one. */
    protected void startButtonLogic() {
        int state = mCurrentState;
        String url = mUrl;
        if (mVideoAllCallBack != null) {
            if (mCurrentState == CURRENT_STATE_ERROR) {
                mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, this);
            } else {
                mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
            }
        }
        if (state == mCurrentState && TextUtils.equals(url, mUrl)) {
            startPlayLogic();
        }
    }

    /** The start button: plays, pauses or resumes. */
    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickResumeFullscreen(mOriginUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
                }
            }
            onVideoResume();
        } else if (mCurrentState != CURRENT_STATE_PREPARING) {
            if (mCacheFile || !mNeedShowWifiTip || CommonUtil.isWifiConnected(getContext())) {
                startButtonLogic();
            } else {
                showWifiDialog();
            }
        }
    }

    public void onVideoPause() {
        MediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
        if (mCurrentState == CURRENT_STATE_PLAYING && mediaPlayer != null && isCurrentMediaListener()) {
            mediaPlayer.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        MediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
        if (mCurrentState == CURRENT_STATE_PAUSE && mediaPlayer != null && isCurrentMediaListener()) {
            mediaPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void onVideoPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPARING) {
            return;
        }
        GSYVideoManager.instance().getMediaPlayer().start();
        mHadPlay = true;
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
    }

    public void onVideoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    public void onVideoError(int what, int extra) {
        Debuger.printfError("play error " + what + "/" + extra + ": " + mUrl);
        GSYVideoManager.instance().releaseMediaPlayer();
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    public void onVideoSizeChanged(int width, int height) {
        ((RenderView) mTextureView).setVideoSize(width, height);
    }

    public void onBufferingUpdate(int percent) {
        mProgressBar.setSecondaryProgress(percent);
    }

    /** The manager let go of this view's video. */
    public void onVideoReset() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        removeCallbacks(mProgressTask);
        mTitleTextView.setText(mTitle);
        mStartButton.setImageLevel(state == CURRENT_STATE_PLAYING ? 1 : 0);
        setViewShowState(mLoadingView, INVISIBLE);
        if (state == CURRENT_STATE_PREPARING) {
            showTime(0, 0);
            changeUiToPreparingShow();
            return;
        }
        if (state == CURRENT_STATE_PLAYING) {
            post(mProgressTask);
        } else if (state == CURRENT_STATE_AUTO_COMPLETE) {
            mProgressBar.setProgress(100);
        }
        showControls();
    }

    private void showControls() {
        setViewShowState(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
        if (!mLockCurScreen) {
            setViewShowState(mTopContainer, VISIBLE);
            setViewShowState(mBottomContainer, VISIBLE);
            setViewShowState(mStartButton, VISIBLE);
        }
        removeCallbacks(mDismissControlTask);
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            postDelayed(mDismissControlTask, mDismissControlTime);
        }
    }

    /** Hides every control, as when the controls' time is up. */
    public void changeUiToClear() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
    }

    protected void changeUiToPreparingShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingView, VISIBLE);
    }

    private void showTime(long position, long duration) {
        mProgressBar.setProgress(duration > 0 ? (int) (position * 100 / duration) : 0);
        mCurrentTimeTextView.setText(CommonUtil.stringForTime(position));
        mTotalTimeTextView.setText(CommonUtil.stringForTime(duration));
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Lays the picture out again after GSYVideoType's show type changed. */
    protected void changeTextureViewShowType() {
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        onSurfaceAvailable(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        onSurfaceSizeChanged(mSurface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.getDisplay() == mSurface) {
            manager.setDisplay(null);
        }
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    public void onSurfaceAvailable(Surface surface) {
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().setDisplay(surface);
        }
    }

    /** The picture's view changed size; it keeps its show type by itself. */
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float dx = event.getX() - mDownX;
        float dy = event.getY() - mDownY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mGesture = GESTURE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLockCurScreen || !mIsTouchWiget) {
                    break;
                }
                if (mGesture == GESTURE_NONE) {
                    startGesture(dx, dy);
                }
                moveGesture(dx, dy);
                break;
            case MotionEvent.ACTION_UP:
                endGesture();
                break;
            default:
                break;
        }
        return true;
    }

    private void startGesture(float dx, float dy) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        MediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
        if (Math.abs(dx) > slop && mediaPlayer != null && isCurrentMediaListener()
                && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
            mGesture = GESTURE_PROGRESS;
            mGestureStartPosition = mediaPlayer.getCurrentPosition();
        } else if (Math.abs(dy) > slop && mDownX < getWidth() / 2f) {
            Activity activity = CommonUtil.scanForActivity(getContext());
            if (activity != null) {
                float brightness = activity.getWindow().getAttributes().screenBrightness;
                mGestureStartBrightness = brightness < 0 ? 0.5f : brightness;
                mGesture = GESTURE_BRIGHTNESS;
            }
        } else if (Math.abs(dy) > slop) {
            mGestureStartVolume = audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
            mGesture = GESTURE_VOLUME;
        }
    }

    private void moveGesture(float dx, float dy) {
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        if (mGesture == GESTURE_PROGRESS) {
            MediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
            long duration = mediaPlayer == null ? 0 : mediaPlayer.getDuration();
            mSeekTimePosition = Math.max(0, Math.min(duration, mGestureStartPosition + (long) (dx * duration / width)));
            showTime(mSeekTimePosition, duration);
            showGestureDialog(GESTURE_PROGRESS, duration > 0 ? (int) (mSeekTimePosition * 100 / duration) : 0,
                    CommonUtil.stringForTime(mSeekTimePosition) + " / " + CommonUtil.stringForTime(duration));
        } else if (mGesture == GESTURE_VOLUME) {
            AudioManager audioManager = audioManager();
            int max = Math.max(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 1);
            int volume = Math.max(0, Math.min(max, mGestureStartVolume - (int) (dy * max / height)));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            showGestureDialog(GESTURE_VOLUME, volume * 100 / max, volume * 100 / max + "%");
        } else if (mGesture == GESTURE_BRIGHTNESS) {
            Activity activity = CommonUtil.scanForActivity(getContext());
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = Math.max(0.01f, Math.min(1f, mGestureStartBrightness - dy / height));
            activity.getWindow().setAttributes(params);
            int percent = (int) (params.screenBrightness * 100);
            showGestureDialog(GESTURE_BRIGHTNESS, percent, percent + "%");
        }
    }

    private void endGesture() {
        dismissGestureDialog();
        int gesture = mGesture;
        mGesture = GESTURE_NONE;
        if (gesture == GESTURE_PROGRESS) {
            MediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
            if (mediaPlayer != null) {
                mediaPlayer.seekTo((int) mSeekTimePosition);
            }
        } else if (gesture == GESTURE_NONE) {
            if (mLockCurScreen) {
                setViewShowState(mLockScreen, mLockScreen.getVisibility() == VISIBLE ? GONE : VISIBLE);
            } else if (mBottomContainer.getVisibility() == VISIBLE) {
                changeUiToClear();
            } else {
                showControls();
            }
        }
        if (mVideoAllCallBack == null) {
            return;
        }
        if (gesture == GESTURE_PROGRESS) {
            mVideoAllCallBack.onTouchScreenSeekPosition(mOriginUrl, mTitle, this);
        } else if (gesture == GESTURE_VOLUME) {
            mVideoAllCallBack.onTouchScreenSeekVolume(mOriginUrl, mTitle, this);
        } else if (gesture == GESTURE_BRIGHTNESS) {
            mVideoAllCallBack.onTouchScreenSeekLight(mOriginUrl, mTitle, this);
        } else if (mIfCurrentIsFullscreen) {
            mVideoAllCallBack.onClickBlankFullscreen(mOriginUrl, mTitle, this);
        } else {
            mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, this);
        }
    }

    private AudioManager audioManager() {
        return (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
        removeCallbacks(mDismissControlTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        MediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
        if (mediaPlayer != null && isCurrentMediaListener()
                && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
            mediaPlayer.seekTo((int) ((long) seekBar.getProgress() * mediaPlayer.getDuration() / 100));
        }
        if (mVideoAllCallBack != null) {
            if (mIfCurrentIsFullscreen) {
                mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, this);
            } else {
                mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, this);
            }
        }
        showControls();
    }

    /** Copies what a full-screen copy of this player needs to go on where this one is. */
    protected void cloneParams(GSYBaseVideoPlayer to) {
        to.mOriginUrl = mOriginUrl;
        to.mUrl = mUrl;
        to.mTitle = mTitle;
        to.mCache = mCache;
        to.mCachePath = mCachePath;
        to.mCacheFile = mCacheFile;
        to.mHadPlay = mHadPlay;
        to.mRotate = mRotate;
        to.mNeedShowWifiTip = mNeedShowWifiTip;
        to.mVideoAllCallBack = mVideoAllCallBack;
        to.mEnlargeImageRes = mEnlargeImageRes;
        to.mShrinkImageRes = mShrinkImageRes;
        to.mNeedLockFull = mNeedLockFull;
        to.mDismissControlTime = mDismissControlTime;
        to.mIsTouchWiget = mIsTouchWiget;
        RenderView renderView = (RenderView) mTextureView;
        ((RenderView) to.mTextureView).setVideoSize(renderView.mVideoWidth, renderView.mVideoHeight);
    }

    protected HttpProxyCacheServer getProxy(Context context, File file) {
        return GSYVideoManager.instance().getProxy(context, file);
    }

    public Context getActivityContext() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        return activity != null ? activity : getContext();
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public boolean isCurrentMediaListener() {
        return GSYVideoManager.instance().listener() == this;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public int getEnlargeImageRes() {
        return mEnlargeImageRes;
    }

    public void setEnlargeImageRes(int enlargeImageRes) {
        mEnlargeImageRes = enlargeImageRes;
    }

    public int getShrinkImageRes() {
        return mShrinkImageRes;
    }

    public void setShrinkImageRes(int shrinkImageRes) {
        mShrinkImageRes = shrinkImageRes;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    /** Shows the lock button while full screen; locked, touches only show or hide it. */
    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    /** How long the controls stay after they were shown while playing, in milliseconds. */
    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /** The picture's view: measured from the video's size and GSYVideoType's show type. */
    private static class RenderView extends TextureView {
        int mVideoWidth;
        int mVideoHeight;

        RenderView(Context context) {
            super(context);
        }

        void setVideoSize(int videoWidth, int videoHeight) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int showType = GSYVideoType.getShowType();
            float ratio = mVideoHeight > 0 ? (float) mVideoWidth / mVideoHeight : 0;
            if (showType == GSYVideoType.SCREEN_TYPE_16_9) {
                ratio = 16f / 9;
            } else if (showType == GSYVideoType.SCREEN_TYPE_4_3) {
                ratio = 4f / 3;
            } else if (showType == GSYVideoType.SCREEN_MATCH_FULL) {
                ratio = 0;
            }
            if (ratio > 0 && width > 0 && height > 0) {
                boolean viewIsWider = width > height * ratio;
                // fitted inside the view, or with SCREEN_TYPE_FULL covering it
                if (viewIsWider != (showType == GSYVideoType.SCREEN_TYPE_FULL)) {
                    width = (int) (height * ratio);
                } else {
                    height = (int) (width / ratio);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
