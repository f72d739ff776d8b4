package com.video.player.vclplayer;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.FacebookSdk;
import com.soltator.tmnoti.TmNoti;
import com.video.player.vclplayer.module.TmNotiHostCallback;

/**
 * The application object: gives static access to the app context and resources, and holds the
 * one video cache proxy shared by the players.
 */
public class VLCApplication extends Application {
    private static VLCApplication instance;

    private HttpProxyCacheServer proxyCacheServer;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FacebookSdk.sdkInitialize(this);
        TmNoti.getInstance(this).setInitCallback(new TmNotiHostCallback(this));
    }

    public static VLCApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    /**
     * Created on first use.
     */
    public synchronized HttpProxyCacheServer getProxyCacheServer() {
        if (proxyCacheServer == null) {
            proxyCacheServer = new HttpProxyCacheServer(this);
        }
        return proxyCacheServer;
    }
}
