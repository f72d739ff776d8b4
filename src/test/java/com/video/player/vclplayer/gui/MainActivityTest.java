/*
 * Drives the app from its launcher entry to the main screen, with both activities built by
 * Robolectric and the main looper idled by hand. The first test denies storage at the launcher and
 * accepts the dialog that follows, which opens the app-details settings screen. It then grants
 * storage and returns from settings with a cancel result, and expects the launcher to start
 * MainActivity with four titled tabs on page 0. The second test starts with storage already
 * granted and checks that a page extra reaches MainActivity, and that MainActivity also picks its
 * page from a "Which" extra.
 */
package com.video.player.vclplayer.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.video.player.vclplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherAsksAgainOnComingBackFromSettingsThenOpensMainWithFourTabs() {
        // The intent comes from the manifest through the package manager, so the assert below
        // checks which activity is the declared launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        // setup() runs onCreate through onResume, so the request made there is the last one
        // recorded; its code and permissions are echoed back unchanged.
        ShadowActivity.PermissionsRequest request = shadowOf(loading).getLastRequestedPermission();
        // Two denials, one for each of the two storage permissions the launcher is expected to ask
        // for.
        loading.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Runs posted work so the dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings;
        // Started-for-result intents are discarded until the app-details one turns up.
        do {
            settings = shadowOf(loading).getNextStartedActivityForResult().intent;
        } while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction()));
        // Granting before the result arrives, with a cancel code, means only a fresh permission
        // check on return can let the launcher go on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(loading).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next;
        // Intents with no component are skipped until the explicit one for the next screen.
        do {
            next = shadowOf(loading).getNextStartedActivity();
        } while (next.getComponent() == null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        String[] titles = {main.getString(R.string.title_video_string), main.getString(R.string.title_photo_string),
                main.getString(R.string.title_hot_string), main.getString(R.string.discovery)};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        // With no page extra, the pager opens on page 0.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void extrasHandedOnByTheLauncherOpenTheirTab() {
        // Page 2 handed to the launcher must reach MainActivity unchanged.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
                .putExtra("currentPagerItem", 2);
        // Granted before creation, so no request or dialog comes up and the launcher goes straight
        // on once idled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(loading).getNextStartedActivity()).setup().get();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        MainActivity photo = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Which", "Photo")).setup().get();
        assertEquals(1, ((ViewPager) photo.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
