/*
 * Runs the app under Robolectric from its launcher activity, following up to ten activity starts.
 * On each activity it answers every permission request as granted, and it idles the main looper so
 * the served feeds can arrive. It then prints the visible text of the last screen and renders the
 * decor view into a PNG. An optional push step swaps in the notice SDK's dialog activity before
 * the capture. All servers are stopped at the end.
 */
package com.video.player.vclplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.soltator.tmnoti.TmNoti;
import com.soltator.tmnoti.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import server.DriveServer;
import server.FeedServer;
import server.FunnyVideoFeedServer;
import server.TmNotiConfigServer;

/**
 * The README's start command (not one of the tests): runs the app under Robolectric from its
 * launcher activity as Android would, grants the permissions it asks for as a user would, follows
 * the activities that start, prints the text of the screen it ends on and writes
 * target/screen.png. Run: mvn -B -q test -Dtest=StartApp [-Dstart.page=N], N the main screen's tab.
 * It starts the replacement servers of stubs/server first. With -Dstart.push=true it then hands
 * the notice SDK two pushes, a minute apart as pushes come, as the host's messaging service would:
 * the first fetches the served config, the second shows its notices; it ends on the dialog notice
 * and prints the notification's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The config, funny-video and drive servers use their default ports; the feed server
        // always uses 8080.
        HttpServer[] servers = {TmNotiConfigServer.start(TmNotiConfigServer.DEFAULT_PORT),
                FunnyVideoFeedServer.start(FunnyVideoFeedServer.DEFAULT_PORT), FeedServer.start(8080),
                DriveServer.start(DriveServer.DEFAULT_PORT, new File("target/drive"))};
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // start.page picks the main screen's tab and defaults to 0.
        intent.putExtra("currentPagerItem", Integer.getInteger("start.page", 0));
        Activity activity = null;
        // At most ten hops, so two activities that keep starting each other cannot loop forever.
        for (int hop = 0; intent != null && hop < 10; hop++) {
            System.out.println("[start] " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            ShadowActivity shadow = shadowOf(activity);
            // handled holds the request already answered. The loop ends when the last request is
            // either none or that same request, so each request is granted once.
            ShadowActivity.PermissionsRequest request, handled = null;
            while ((request = shadow.getLastRequestedPermission()) != null && request != handled) {
                handled = request;
                System.out.println("[start] grants " + Arrays.toString(request.requestedPermissions));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                // Reports every permission as granted to the activity, then idles the looper so
                // follow-up work runs; that work may request further permissions.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                shadowOf(Looper.getMainLooper()).idle();
            }
            intent = shadow.getNextStartedActivity();
            // An intent with no component cannot be built by class name, so it ends the chain.
            if (intent != null && intent.getComponent() == null) intent = null;
        }
        // 40 rounds of 50 ms give the feeds about two seconds to arrive.
        for (int i = 0; i < 40; i++) {
            // lets the tabs' feeds arrive from the servers
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (Boolean.getBoolean("start.push")) {
            activity = pushNotices(activity);
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("[screen] " + activity.getClass().getSimpleName() + "\n" + text);
        // The bitmap takes the decor view's laid-out size, and native graphics mode lets draw
        // render real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] " + png.getAbsolutePath());
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    private static Activity pushNotices(Activity activity) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = Utils.getPrefs(app);
        String topic = "/topics/" + app.getString(R.string.tmnoti_fcm_topic_show_notification) + "_" + app.getPackageName();
        String runningKey = app.getString(R.string.tmnoti_sp_key_running_noti_config);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first push carries the current time as update_time, the second carries "1"; only the
        // second is waited on for a shown notice.
        for (String updateTime : new String[]{String.valueOf(System.currentTimeMillis()), "1"}) {
            prefs.edit().remove(app.getString(R.string.tmnoti_sp_key_last_fcm_time)).commit();
            System.out.println("[start] push to the notice SDK, update_time " + updateTime);
            TmNoti.getInstance(app).handleRemoteMessage(new RemoteMessage(topic,
                    Collections.singletonMap(app.getString(R.string.tmnoti_fcm_key_update_time), updateTime)));
            boolean shows = "1".equals(updateTime);
            // Each push is waited on for at most 300 rounds of 50 ms, about 15 seconds, then the
            // loop moves on either way.
            for (int i = 0; i < 300; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                String[] images = Utils.getImageFolder(app).list();
                // Fetched means the running config is stored and at least three images are in the
                // image folder.
                boolean fetched = prefs.contains(runningKey) && images != null && images.length >= 3;
                // Shown needs both a posted notification and a queued activity start, the latter
                // being the dialog.
                boolean shown = !shadowOf(manager).getAllNotifications().isEmpty()
                        && shadowOf(app).peekNextStartedActivity() != null;
                if (shows ? shown : fetched) break;
            }
        }
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            StringBuilder text = new StringBuilder();
            // The notification's remote views are inflated into a throwaway parent only so their
            // texts can be read.
            collectText(notification.contentView.apply(app, new FrameLayout(app)), text);
            System.out.println("[notification]\n" + text);
        }
        // getNextStartedActivity consumes the queued dialog intent. Without one, the current
        // activity stays the screen to capture.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        if (dialog == null) {
            return activity;
        }
        System.out.println("[start] " + dialog.getComponent().getClassName());
        return Robolectric.buildActivity(Class.forName(dialog.getComponent().getClassName())
                .asSubclass(Activity.class), dialog).setup().get();
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped together with its whole
     * subtree. Each non-empty TextView adds one indented line.
     */
    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
