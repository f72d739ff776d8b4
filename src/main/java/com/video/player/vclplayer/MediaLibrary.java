package com.video.player.vclplayer;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's media library: screens register a Handler here to hear when the library's items
 * change.
 */
public class MediaLibrary {
    private static MediaLibrary instance;

    private final List<Handler> updateHandlers = new ArrayList<>();

    public static synchronized MediaLibrary getInstance() {
        if (instance == null) {
            instance = new MediaLibrary();
        }
        return instance;
    }

    public void addUpdateHandler(Handler handler) {
        synchronized (updateHandlers) {
            if (!updateHandlers.contains(handler)) {
                updateHandlers.add(handler);
            }
        }
    }

    public void removeUpdateHandler(Handler handler) {
        synchronized (updateHandlers) {
            updateHandlers.remove(handler);
        }
    }
}
