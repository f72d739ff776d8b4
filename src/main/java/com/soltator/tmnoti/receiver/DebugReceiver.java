/*
 * Receives debug broadcasts and switches on the action string to drive TmNotiImpl by hand. The
 * actions toggle debug and verbose-logging flags, print the running config to stdout, and post a
 * config parsed from a JSON extra to the message handler. Others show a notice by id, print
 * whether a functional notice should show, and show a test dialog or notification for a named
 * activity. Each case reads only its own extras, a missing or invalid extra ends the call
 * silently, and unknown actions fall to the empty default.
 */
package com.soltator.tmnoti.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soltator.tmnoti.R;
import com.soltator.tmnoti.TmNotiImpl;
import com.soltator.tmnoti.Utils;
import com.soltator.tmnoti.attribute.TmNotiConfigAttribute;

import org.json.JSONObject;

public class DebugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        // Returning on a null or empty action matters because a switch on a null String throws
        // NullPointerException.
        if (!Utils.isNotEmptyText(action)) {
            return;
        }

        switch (action) {

            case "com.soltator.tmnoti.config": {
                // The hasExtra checks keep an absent extra from resetting its flag to the false
                // default, so one broadcast can change just one of the two switches.
                if (intent.hasExtra("developerMode")) {
                    boolean flag = intent.getBooleanExtra("developerMode", false);
                    TmNotiImpl.setDebugMode(flag);
                }
                if (intent.hasExtra("logSwitch")) {
                    boolean flag = intent.getBooleanExtra("logSwitch", false);
                    TmNotiImpl.setVerboseLogging(flag);
                }
            }
            break;
            case "com.soltator.tmnoti.showRunningConfig": {
                TmNotiImpl tn = TmNotiImpl.getInstance(context);
                JSONObject json = tn.getConfig().getRunningConfig();
                // When there is no running config, nothing is printed.
                if (null != json) {
                    System.out.println("TmNoti/显示RunningConfig: " + json.toString());
                }
            }
            break;
            case "com.soltator.tmnoti.generateRunningConfig": {
                String json = intent.getStringExtra("json");
                if (!Utils.isNotEmptyText(json)) {
                    return;
                }
                JSONObject obj = Utils.parseJson(json);
                if (null == obj) {
                    return;
                }
                TmNotiConfigAttribute config = TmNotiConfigAttribute.fromJson(context, obj);
                // The parsed config is not applied here; it is posted to the message handler under
                // the check-to-generate message id together with the config object.
                TmNotiImpl.getInstance(context).getMessageHandler().postMessageWithObject(R.integer.tmnoti_msg_check_to_generate_ab_test, config);
            }
            break;
            case "com.soltator.tmnoti.showTmNoti": {
                // noticeId is null when the extra is absent and is passed on unchanged.
                String noticeId = intent.getStringExtra("noticeId");
                TmNotiImpl tn = TmNotiImpl.getInstance(context);
                tn.showNotiByNoticeId(noticeId);
            }
            break;
            case "com.soltator.tmnoti.shouldShowFunctional": {
                if (intent.hasExtra("msgName")) {
                    TmNotiImpl tn = TmNotiImpl.getInstance(context);
                    String msgName = intent.getStringExtra("msgName");
                    boolean flag = tn.shouldShowFunctional(msgName);
                    System.out.println("TmNoti/显示功能型通知: " + flag);
                }
            }
            break;
            case "com.soltator.tmnoti.showDialog": {
                String activityName = intent.getStringExtra("activity");
                if (!Utils.isNotEmptyText(activityName)) {
                    return;
                }
                // style defaults to 0 when the extra is absent, and any negative value aborts
                // before anything is shown.
                int style = intent.getIntExtra("style", 0);
                if (style < 0) {
                    return;
                }
                TmNotiImpl.getInstance(context).showDebugDialog(activityName, style);
            }
            break;
            case "com.soltator.tmnoti.showNotification": {
                String activityName = intent.getStringExtra("activity");
                if (!Utils.isNotEmptyText(activityName)) {
                    return;
                }
                // Same checks as the dialog case: an activity name is required and a negative
                // style aborts.
                int style = intent.getIntExtra("style", 0);
                if (style < 0) {
                    return;
                }
                TmNotiImpl.getInstance(context).showDebugNotification(activityName, style);
            }
            break;
            default:
                break;
        }
    }
}
