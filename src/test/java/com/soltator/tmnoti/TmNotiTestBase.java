/*
 * Base for the notice SDK tests. Before each test it discards any previous SDK instance, runs the
 * app's startup and waits until the new SDK's message handler is ready. One config server is
 * shared by all tests of a class and stopped after them. Small helpers poll conditions and read or
 * write the SDK's preferences.
 */
package com.soltator.tmnoti;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import server.TmNotiConfigServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the replacement config server (stubs/server) on the port the base URL resource names, and
 * gives each test a fresh SDK, started as the app starts it.
 */
public abstract class TmNotiTestBase {
    /**
     * Condition polled by await; it may throw, and the exception fails the test.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Static so it is started once per test class and reused; stopServer clears it afterwards.
     */
    private static HttpServer server;
    protected Application app;
    protected TmNotiImpl sdk;

    @Before
    public void startSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // framework code (DateUtils) reads Robolectric's clock, the SDK the real one
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        startServer();
        // The singleton is reached by reflection and set to null so that getInstance builds a
        // fresh SDK for this test.
        Field instance = TmNotiImpl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        TmNotiImpl old = (TmNotiImpl) instance.get(null);
        if (old != null) {
            // The previous instance's message handler is quit so it stops handling messages once
            // the new SDK replaces it.
            old.getMessageHandler().quitSafely();
        }
        instance.set(null, null);
        app.onCreate();
        sdk = TmNotiImpl.getInstance(app);
        // Messages posted before the handler exists are dropped, so each test waits for it first.
        await(() -> sdk.getMessageHandler().getHandler() != null);
    }

    static void startServer() throws Exception {
        if (server == null) {
            // The server listens on the port taken from the default base URL, so the SDK reaches
            // it without any changed URL.
            int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.tmmoti_url_base_default)).getPort();
            server = TmNotiConfigServer.start(port);
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Each round idles the main looper, then tests the condition, then sleeps 20 ms. It gives up
     * with "timed out" after about 10 seconds. The condition is tested before the deadline, so one
     * that turns true in the last round still passes.
     */
    static void await(Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.ok()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    String key(int res) {
        return app.getString(res);
    }

    SharedPreferences prefs() {
        return Utils.getPrefs(app);
    }

    JSONArray running() throws Exception {
        // Returns an empty list when no running config has been stored yet.
        return new JSONObject(prefs().getString(key(R.string.tmnoti_sp_key_running_noti_config), "{\"list\":[]}")).getJSONArray("list");
    }

    void saveRunning(String list) {
        prefs().edit().putString(key(R.string.tmnoti_sp_key_running_noti_config), "{\"list\":" + list + "}").commit();
    }

    /** A push on the SDK's topic, as the host's messaging service hands it on. */
    void push(String updateTime) {
        // The stored last-push time is removed before every push, so each call starts from the
        // same state.
        prefs().edit().remove(key(R.string.tmnoti_sp_key_last_fcm_time)).commit();
        // out of debug mode the SDK listens on its package's topic
        String topic = "/topics/" + key(R.string.tmnoti_fcm_topic_show_notification) + "_" + app.getPackageName();
        TmNoti.getInstance(app).handleRemoteMessage(new RemoteMessage(topic,
                Collections.singletonMap(key(R.string.tmnoti_fcm_key_update_time), updateTime)));
    }
}
