/*
 * Runs the storage permission flow for an Activity, optionally with a Fragment that receives the
 * settings-screen result. requestStoragePermission asks for read and write access. On success it
 * records the grant, starts GalleryService and acts on requestCode. A refusal leads to
 * showPermissionDialog, whose buttons either record the refusal or call openAppSettings. With
 * requestCode 0, the caller is replaced by MainActivity both on a grant and on a cancelled dialog.
 */
package com.video.player.vclplayer.ui.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.app.AppSetting;
import com.video.player.vclplayer.gui.GalleryService;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.util.TCommonUtils;

import io.reactivex.functions.Consumer;

public class Apputils {

    public static void requestStoragePermission(final Activity activity, final Fragment fragment, final int
            requestCode) {
        if (activity == null) return;
        RxPermissions rxPermissions = new RxPermissions(activity);
        // RxPermissions emits true only when both permissions are granted, so a partial grant
        // takes the dialog path.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new
                Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean granted) throws Exception {
                if (granted) {
                    AppSetting.setStoragePermissionGranted(true);
                    Intent intentService = new Intent(activity, GalleryService.class);
                    TCommonUtils.startService(activity, intentService);
                    // Code 0 opens the main screen, codes 1 and 2 post events 102 and 109, and any
                    // other code posts 113 before those two.
                    if (requestCode == 0) {
                        startMainActivity(activity);
                    } else if (requestCode == 1 || requestCode == 2) {
                        RxBus.getInstance().post(new ResultEvent(102));
                        RxBus.getInstance().post(new ResultEvent(109));
                    } else {
                        RxBus.getInstance().post(new ResultEvent(113));
                        RxBus.getInstance().post(new ResultEvent(102));
                        RxBus.getInstance().post(new ResultEvent(109));
                    }
                } else {
                    showPermissionDialog(activity, fragment, requestCode);
                }
            }
        });
    }

    public static void showPermissionDialog(final Activity activity, final Fragment fragment, final int requestCode) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(R.string.tips);
        dialog.setMessage(R.string.basic_string_help_text);
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppSetting.setStoragePermissionGranted(false);
                if (requestCode == 0) {
                    startMainActivity(activity);
                }

            }
        });
        dialog.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openAppSettings(activity, fragment);
            }
        });
        // The dialog is not cancelable, so back or outside taps cannot close it and the user must
        // pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void openAppSettings(Activity activity, Fragment fragment) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI makes the settings screen open on this app's own details page.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        // With a fragment, the result returns to the fragment's onActivityResult; otherwise it
        // returns to the activity's. Request code 0 is used in both cases.
        if (fragment == null) {
            activity.startActivityForResult(intent, 0);
        } else {
            fragment.startActivityForResult(intent, 0);
        }
    }

    /**
     * 跳转到主页面
     */
    private static void startMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // The pager position (default 0) and target page from the intent that opened the caller
        // are passed on. finish() then removes the caller, so back does not return to it.
        Intent callerIntent = activity.getIntent();
        intent.putExtra("currentPagerItem", callerIntent.getIntExtra("currentPagerItem", 0));
        intent.putExtra("toPage", callerIntent.getStringExtra("toPage"));
        activity.startActivity(intent);
        activity.finish();
    }
}
