/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager (the library is not served on the registries
 * reached here). It holds the one android.media.MediaPlayer that plays, the surface it draws on
 * and the player view that it reports to (the "listener"), and hands the MediaPlayer's events on
 * to that view.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.io.File;
import java.io.IOException;

public class GSYVideoManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnBufferingUpdateListener, CacheListener {

    private static GSYVideoManager sInstance;

    private MediaPlayer mMediaPlayer;
    private GSYBaseVideoPlayer mListener;
    private Surface mSurface;
    private HttpProxyCacheServer mProxy;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** Stops and frees the player, and puts the view that it reported to back to its normal state. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYBaseVideoPlayer listener = manager.mListener;
        manager.mListener = null;
        manager.releaseMediaPlayer();
        if (listener != null) {
            listener.onVideoReset();
        }
    }

    /**
     * Frees any earlier player, then prepares url in a new one that reports to listener. A url
     * that cannot be opened is reported as an error afterwards, as the MediaPlayer reports its own.
     */
    public void prepare(Context context, String url, GSYBaseVideoPlayer listener) {
        releaseMediaPlayer();
        mListener = listener;
        final MediaPlayer mediaPlayer = new MediaPlayer();
        mMediaPlayer = mediaPlayer;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        try {
            String scheme = Uri.parse(url).getScheme();
            if ("content".equals(scheme) || "android.resource".equals(scheme)) {
                mediaPlayer.setDataSource(context, Uri.parse(url));
            } else {
                mediaPlayer.setDataSource(url);
            }
            if (mSurface != null) {
                mediaPlayer.setSurface(mSurface);
            }
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Debuger.printfError("cannot play " + url + ": " + e);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
        }
    }

    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void setDisplay(Surface surface) {
        mSurface = surface;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    public Surface getDisplay() {
        return mSurface;
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public GSYBaseVideoPlayer listener() {
        return mListener;
    }

    public void setListener(GSYBaseVideoPlayer listener) {
        mListener = listener;
    }

    public CacheListener getCacheListener() {
        return this;
    }

    /**
     * The caching proxy that the urls of players with cacheWithPlay go through; the video cache
     * keeps no files here, so one proxy serves every cache folder.
     */
    public HttpProxyCacheServer getProxy(Context context, File cacheDir) {
        // cacheDir is not used here; the library builds its proxy over the folder passed in and
        // makes a new one when that folder changes.
        if (mProxy == null) {
            mProxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return mProxy;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp == mMediaPlayer && mListener != null) {
            mListener.onVideoPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mMediaPlayer && mListener != null) {
            mListener.onVideoCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mMediaPlayer && mListener != null) {
            mListener.onVideoError(what, extra);
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mp == mMediaPlayer && mListener != null) {
            mListener.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp == mMediaPlayer && mListener != null) {
            mListener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        if (mListener != null) {
            mListener.onBufferingUpdate(percentsAvailable);
        }
    }
}
