package com.video.player.vclplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/**
 * The README's start command (not one of the tests): runs the app under Robolectric from its
 * launcher activity as Android would, grants the permissions it asks for as a user would, follows
 * the activities that start, prints the text of the screen it ends on and writes
 * target/screen.png. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        server.FeedServer.start(8080);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        for (int hop = 0; intent != null && hop < 10; hop++) {
            System.out.println("[start] " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest request, handled = null;
            while ((request = shadow.getLastRequestedPermission()) != null && request != handled) {
                handled = request;
                System.out.println("[start] grants " + Arrays.toString(request.requestedPermissions));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                shadowOf(Looper.getMainLooper()).idle();
            }
            intent = shadow.getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) intent = null;
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("[screen] " + activity.getClass().getSimpleName() + "\n" + text);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] " + png.getAbsolutePath());
    }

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
