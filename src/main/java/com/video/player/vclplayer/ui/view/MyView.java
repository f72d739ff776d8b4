/*
 * Plays a looping video behind a cover image and an animated flash line, and turns horizontal
 * flings into left or right swipe callbacks. setVideoBean stops any current playback and sizes the
 * video and cover to the screen from the bean's dimensions. It then loads the cover with Glide and
 * streams the video through the app's shared caching proxy, moving its cache listener from the
 * previous URL to the new one. Player listeners animate the cover and line once the video is
 * prepared and animate the line again while buffering. The VideoCallBack must be set before the
 * user can fling.
 */
package com.video.player.vclplayer.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.ui.bean.FlashBean;
import com.video.player.vclplayer.util.TCommonUtils;
import com.video.player.vclplayer.util.Util;

import java.io.File;

public class MyView extends RelativeLayout {
    private VideoView videoView;
    private SquareLine flashLine;
    private Context context;
    private ImageView bgView;
    /**
     * Minimum horizontal travel, in pixels, between the fling's down and up events.
     */
    private final int flingDistance = 100;
    /**
     * Minimum horizontal fling speed, in pixels per second, as reported by GestureDetector.
     */
    private final int flingVelocity = 200;
    private GestureDetector gestureDetector;
    private VideoCallBack callBack;
    private HttpProxyCacheServer proxyCacheServer;
    /**
     * Source URL, not the proxy URL, that the cache listener is registered under; null until the
     * first setVideoBean, so nothing is unregistered on that call.
     */
    private String currentUrl;
    /**
     * A single listener instance is kept so it can be unregistered from the previous URL; it does
     * nothing with the progress it receives.
     */
    private final CacheListener cacheListener = new CacheListener() {
        @Override
        public void onCacheAvailable(File file, String url, int percentsAvailable) {
        }
    };

    public MyView(Context context) {
        super(context);
        initView(context);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VideoCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(VideoCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * All three constructors run this: it inflates the layout into this view, finds the children,
     * tints the flash line from the skin preference and fetches the application's proxy server.
     * Skin index -1 or 0 selects the default resource color; any other index must lie inside
     * Util.skinColors.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_layout, this);
        videoView = findViewById(R.id.videoview);
        bgView = findViewById(R.id.iv_bg);
        flashLine = findViewById(R.id.sl_flash);
        int skinIndex = PreferUtils.getSkinIndex(context);
        int color;
        if (skinIndex == -1 || skinIndex == 0) {
            color = context.getResources().getColor(R.color.skin_bg_main);
        } else {
            color = Util.skinColors[skinIndex];
        }
        flashLine.setColor(color);
        gestureDetector = new GestureDetector(context, new gestureListener());
        proxyCacheServer = VLCApplication.getInstance().getProxyCacheServer();
    }

    /**
     * Only onFling acts; the other callbacks just log or return fixed values.
     */
    private class gestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            Log.i("MyGesture", "onDown");
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.i("MyGesture", "onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.i("MyGesture", "onSingleTapUp");
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.i("MyGesture", "onLongPress");
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling counts only if the finger moved more than 100 px and the horizontal speed
            // exceeds 200 px/s. Example: down at x=300 and up at x=150 with velocityX -800 gives
            // 150 > 100 and 800 > 200, so onSwipeLeft fires; a 50 px move fires nothing.
            if (e1.getX() - e2.getX() > flingDistance && Math.abs(velocityX) > flingVelocity) {
                callBack.onSwipeLeft();
            } else if (e2.getX() - e1.getX() > flingDistance && Math.abs(velocityX) > flingVelocity) {
                callBack.onSwipeRight();
            }
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Stops the current video and plays the given one through the caching proxy, looping it.
     */
    public void setVideoBean(FlashBean bean) {
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
            videoView.suspend();
        }

        // Detach the listener from the old URL before registering it on the new one.
        if (proxyCacheServer != null && !TextUtils.isEmpty(currentUrl)) {
            proxyCacheServer.unregisterCacheListener(cacheListener, currentUrl);
        }
        adjustLayout(bean);
        flashLine.setVisibility(VISIBLE);

        Glide.with(context).load(bean.getImgUrl()).placeholder(R.drawable.bg_default_flash_big).error(R.drawable.bg_default_flash_big).into(bgView);
        bgView.setVisibility(VISIBLE);

        // The player reads from the proxy's local URL, while currentUrl keeps the source URL
        // because that is the key the listener is registered under.
        String localUrl = proxyCacheServer.getProxyUrl(bean.getVideoUrl());
        proxyCacheServer.registerCacheListener(cacheListener, bean.getVideoUrl());
        videoView.setVideoPath(localUrl);
        currentUrl = bean.getVideoUrl();
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                TCommonUtils.animateVisibility(videoView, 2);
                // The cover and flash line stay in place for one second after preparation before
                // they are animated.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TCommonUtils.animateVisibility(bgView, 0);
                        TCommonUtils.animateVisibility(flashLine, 0);
                    }
                }, 1000);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarts from the end and turns on looping, so later plays loop inside the
                // player without this callback.
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            }
        });

        // VideoView.setOnInfoListener exists only from API 17, so older devices get no buffering
        // feedback on the flash line.
        if (Build.VERSION.SDK_INT >= 17) {
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        TCommonUtils.animateVisibility(flashLine, 2);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        // The line is animated again only if playback is actually running when
                        // buffering ends.
                        if (mp.isPlaying()) {
                            TCommonUtils.animateVisibility(flashLine, 0);
                        }
                    }
                    return true;
                }
            });
        }

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and does not call the completion listener.
                return true;
            }
        });
    }

    /**
     * Landscape or square clips fill the screen width, with the height scaled to keep the aspect
     * ratio: 1920x1080 on a 1080 px wide screen gives 1080*1080/1920 = 607 after integer division.
     * Portrait clips take the full screen size. The bean's width must be nonzero in the first
     * branch, since it divides by it.
     */
    private void adjustLayout(FlashBean bean) {
        int width = TCommonUtils.getScreenWidth(context);
        int height = TCommonUtils.getScreenHeight(context);
        ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
        ViewGroup.LayoutParams bgParams = bgView.getLayoutParams();
        if (bean.getWidth() >= bean.getHeight()) {
            videoParams.width = width;
            videoParams.height = bean.getHeight() * width / bean.getWidth();
            bgParams.width = width;
            bgParams.height = bean.getHeight() * width / bean.getWidth();
        } else {
            videoParams.width = width;
            videoParams.height = height;
            bgParams.width = width;
            bgParams.height = height;
        }
        videoView.setLayoutParams(videoParams);
        bgView.setLayoutParams(bgParams);
    }

    /**
     * Stops and suspends playback rather than pausing it, touching the player only while it plays,
     * and cancels the flash line's animation loop.
     */
    public void pause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
            videoView.suspend();
        }
        if (flashLine != null) {
            flashLine.stopAnimation();
        }
    }

    /**
     * Calls start only when the player is not already playing.
     */
    public void resume() {
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    /**
     * Receives the swipe directions found by onFling; both methods run from touch handling.
     */
    public interface VideoCallBack {
        void onSwipeLeft();

        void onSwipeRight();
    }

}
