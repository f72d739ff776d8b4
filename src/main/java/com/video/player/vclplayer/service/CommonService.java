/*
 * Runs in the background and, on each start command, first resets the daily push and dialog
 * counters when the day of month has changed, then acts on an integer "FirebaseMessagingType"
 * extra. Type 1 shows a feed notification while the push count is under a remotely configured cap.
 * Type 3 opens GuideOutDialogActivity while the dialog count is under its own cap. The service
 * returns START_STICKY and, when destroyed, passes a start intent for itself to
 * TCommonUtils.startService.
 */
package com.video.player.vclplayer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.video.player.vclplayer.app.AppSetting;
import com.video.player.vclplayer.gui.GuideOutDialogActivity;
import com.video.player.vclplayer.module.firebasemessage.FirebaseMessagingHelper;
import com.video.player.vclplayer.util.TCommonUtils;

import java.util.Calendar;

public class CommonService extends Service {

    private static final String TAG = "CommonService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TCommonUtils.initService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleMessageIntent(intent);
        // START_STICKY asks the system to recreate the service after it is killed, and in that
        // case onStartCommand can receive a null intent.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearState();
        // Hands TCommonUtils.startService an intent naming this same service on every destroy.
        Intent startSelf = new Intent(this, CommonService.class);
        TCommonUtils.startService(this, startSelf);
    }

    private void handleMessageIntent(Intent intent){
        // Reset the daily counters when the day of month changes
        String now = "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (!now.equals(AppSetting.getCounterDay())){
            AppSetting.setCounterDay(now);
            AppSetting.setPushCount(0);
            AppSetting.setDialogCount(0);
        }
        if(intent == null) return;
        int type = intent.getIntExtra("FirebaseMessagingType", -1);
        switch (type){
            case 1:
                try {
                    int count = AppSetting.getPushCount();
                    // The cap comes from the AdAppHelper config, with "5" as the default. A value
                    // that is not an integer throws NumberFormatException, which is caught below,
                    // and then nothing is shown.
                    int maxCount = Integer.parseInt(
                            AdAppHelper.getInstance(this).getConfigValue("cloud_notification_max_count", "5")
                    );
                    if (count<maxCount) {
                        FirebaseMessagingHelper.getInstance().showRandomFeedNotification();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    int count = AppSetting.getDialogCount();
                    int maxCount = Integer.parseInt(
                            AdAppHelper.getInstance(this).getConfigValue("cloud_dialog_max_count", "4")
                    );
                    if (count < maxCount) {
                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
                        // context. putExtras passes every extra of the incoming intent on to the
                        // dialog activity.
                        startActivity(new Intent(this, GuideOutDialogActivity.class).putExtras(intent)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        AppSetting.setDialogCount(count + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void clearState(){

    }
}
