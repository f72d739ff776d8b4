// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache), which no
// registry serves. It caches nothing: the player gets the original URL back and plays it directly;
// listeners are only kept per URL until they are removed.
package com.danikula.videocache;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpProxyCacheServer {
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();

    /**
     * The real server opens a local proxy socket and thread here; this stub starts nothing and
     * ignores the context.
     */
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public synchronized void registerCacheListener(CacheListener cacheListener, String url) {
        List<CacheListener> urlListeners = listeners.get(url);
        if (urlListeners == null) {
            urlListeners = new ArrayList<>();
            listeners.put(url, urlListeners);
        }
        urlListeners.add(cacheListener);
    }

    public synchronized void unregisterCacheListener(CacheListener cacheListener, String url) {
        List<CacheListener> urlListeners = listeners.get(url);
        if (urlListeners != null) {
            urlListeners.remove(cacheListener);
        }
    }
}
