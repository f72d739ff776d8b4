/*
 * Every message, whatever its what or payload, ends in one updateList call on the main thread;
 * once the screen has been collected, messages are dropped without effect.
 */
package com.video.player.vclplayer.gui.audio.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.video.player.vclplayer.interfaces.IVideoBrowser;

import java.lang.ref.WeakReference;

/**
 * Passes MediaLibrary's update messages on to a video screen on the main thread; holds the
 * screen weakly so a registered handler does not keep a closed screen alive.
 */
public class VideoListHandler extends Handler {
    private final WeakReference<IVideoBrowser> owner;

    public VideoListHandler(IVideoBrowser browser) {
        // Binding to the main looper lets the handler be built on any thread while updateList
        // still runs on the UI thread.
        super(Looper.getMainLooper());
        owner = new WeakReference<>(browser);
    }

    @Override
    public void handleMessage(Message msg) {
        IVideoBrowser browser = owner.get();
        if (browser != null) {
            browser.updateList();
        }
    }
}
