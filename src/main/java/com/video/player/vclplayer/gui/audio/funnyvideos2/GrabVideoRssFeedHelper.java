/*
 * Fetches an XML feed over HTTP on a new thread for each request, turns its item elements into
 * YouTubeAPIResultItem objects, and posts exactly one callback to the main thread. readFeed owns
 * the connection and the stream, while parse only walks parser events. Every failure, whether an
 * exception or a non-200 response, ends as a null list, which the posting step turns into
 * onFailed. The singleton keeps no per-request state besides the main-thread handler, so
 * overlapping calls each run on their own thread with their own result.
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads the funny-video RSS feed (setting funny_video_feed_url) on a background thread: every
 * item's id, title, description and thumbnail. Results arrive on the main thread.
 */
public class GrabVideoRssFeedHelper {
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static GrabVideoRssFeedHelper instance;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever worker posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface GrabVideoRssFeedResultCallback {
        void onResult(ArrayList<YouTubeAPIResultItem> items);

        void onFailed();
    }

    /**
     * Synchronized so that two first calls from different threads cannot create two instances.
     */
    public static synchronized GrabVideoRssFeedHelper getInstance() {
        if (instance == null) {
            instance = new GrabVideoRssFeedHelper();
        }
        return instance;
    }

    /**
     * Gives at most count videos of the feed, or onFailed when it can't be read.
     */
    public void grabVideos(final GrabVideoRssFeedResultCallback callback, final int count) {
        // The URL is read on the calling thread, before the worker starts.
        final String feedUrl = VLCApplication.getAppContext().getString(R.string.funny_video_feed_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null is the failure marker: an exception leaves it null, and readFeed also
                // returns null on a non-200 status.
                ArrayList<YouTubeAPIResultItem> items = null;
                try {
                    items = readFeed(feedUrl, count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final variable so the posted Runnable can capture it.
                final ArrayList<YouTubeAPIResultItem> result = items;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a 404 response makes readFeed return null, so onFailed runs; a
                        // 200 feed with no item elements yields an empty list, so onResult runs
                        // with zero items.
                        if (result == null) {
                            callback.onFailed();
                        } else {
                            callback.onResult(result);
                        }
                    }
                });
            }
        }, "GrabVideoRssFeed").start();
    }

    private ArrayList<YouTubeAPIResultItem> readFeed(String feedUrl, int count) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
        // Connecting and each read wait at most 10 seconds; a timeout throws, is caught in
        // grabVideos and becomes onFailed.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // getResponseCode sends the request; any status other than 200 is treated as failure
            // without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return parse(in, count);
            } finally {
                // The stream is closed in the inner finally, before disconnect in the outer one,
                // even when parse throws.
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private ArrayList<YouTubeAPIResultItem> parse(InputStream in, int count) throws Exception {
        ArrayList<YouTubeAPIResultItem> items = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser take the encoding from the document itself.
        parser.setInput(in, null);
        // Values of the item being read; reset at each item start, so an item missing a child
        // element gets null instead of the previous item's value.
        String id = null, title = null, description = null, thumbnail = null;
        boolean inItem = false;
        // Stops at the end of the document or as soon as count items are held. Example: count 50
        // on an 80-item feed ends right after the 50th closing item tag; a count of 0 gives an
        // empty list.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && items.size() < count;
             event = parser.next()) {
            // Null for text and document events; the comparisons below are written literal first,
            // so a null name never throws.
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if ("item".equals(name)) {
                    inItem = true;
                    id = title = description = thumbnail = null;
                } else if (inItem && "id".equals(name)) {
                    id = parser.nextText().trim();
                } else if (inItem && "title".equals(name)) {
                    title = parser.nextText().trim();
                } else if (inItem && "description".equals(name)) {
                    description = parser.nextText().trim();
                } else if (inItem && "thumbnail".equals(name)) {
                    thumbnail = parser.nextText().trim();
                }
            } else if (event == XmlPullParser.END_TAG && "item".equals(name)) {
                inItem = false;
                // The feed's id becomes videoId; the argument order follows the
                // YouTubeAPIResultItem constructor (id, title, description, thumbnail).
                items.add(new YouTubeAPIResultItem(id, title, description, thumbnail));
            }
        }
        return items;
    }
}
