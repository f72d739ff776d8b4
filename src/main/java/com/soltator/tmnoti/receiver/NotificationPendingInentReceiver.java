/*
 * Handles the broadcasts fired by notification PendingIntents whose Intents come from
 * createIntent, which carry the notice as a JSON string plus a notification id. onReceive parses
 * that JSON and branches on the action. Body and positive-button clicks open the target and save
 * the raw JSON in preferences under the open key. Delete and negative-button events only run an
 * attached action intent, and the full-screen action only logs. Both button actions also cancel
 * the notification and collapse the status bar, and every branch reports an event through
 * TmNotiImpl.
 */
package com.soltator.tmnoti.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.StringRes;

import com.soltator.tmnoti.R;
import com.soltator.tmnoti.TmNotiImpl;
import com.soltator.tmnoti.Utils;
import com.soltator.tmnoti.attribute.NotiJsonAttribute;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * 显示通知栏返回的PendingIntent被点击后的广播接收者. <br>
 * 点击Body、删除通知、点击Button、点击全屏<br>
 */
public class NotificationPendingInentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String key = context.getString(R.string.tmnoti_intent_data_key_notification);
        if (null == intent) {
            return;
        }
        // Intents not built by createIntent lack the JSON extra and are dropped here, as is JSON
        // that fails to parse.
        if (!intent.hasExtra(key)) {
            return;
        }
        String json = intent.getStringExtra(key);
        JSONObject obj = Utils.parseJson(json);
        if (null == obj) {
            return;
        }

        NotiJsonAttribute attribute = NotiJsonAttribute.fromJson(context, obj);
        String action = intent.getAction();
        SharedPreferences preferences = Utils.getPrefs(context);
        // The editor is opened for every action but is committed only in the body-click and
        // positive-button branches.
        SharedPreferences.Editor edit = preferences.edit();
        String keyOpenTmNoti = context.getString(R.string.tmnoti_sp_key_open_tmnoti);
        if (context.getString(R.string.tmnoti_receiver_action_click_notification).equals(action)) {//点击通知栏
            launchActionIntent(context, intent, attribute);
            // The raw JSON string from the extra is stored, not a re-serialised attribute;
            // SharedPreferences.apply writes it in the background.
            edit.putString(keyOpenTmNoti, json).apply();
            TmNotiImpl.getInstance(context).logNotificationEvent(R.string.tmnoti_log_event_key_enter, obj);
            Utils.logDebug(NotificationPendingInentReceiver.class, context.getString(R.string.tmnoti_log_event_click_notification));
        } else if (context.getString(R.string.tmnoti_receiver_action_delete_notification).equals(action)) {//删除消息
            startActionIntent(context, intent);
            TmNotiImpl.getInstance(context).logNotificationEvent(R.string.tmnoti_log_event_key_exit, obj);
            Utils.logDebug(NotificationPendingInentReceiver.class, context.getString(R.string.tmnoti_log_event_delete_notification));
        } else if (context.getString(R.string.tmnoti_receiver_action_full_screen_notification).equals(action)) {//全屏Intent
            // optString yields an empty string when the notice id key is missing, so the event is
            // still logged.
            String noticeId = obj.optString(context.getString(R.string.tmnoti_json_key_notice_id));
            String event = context.getString(R.string.tmnoti_log_event_full_screen_notification);
            TmNotiImpl.getInstance(context).logStringEvent(event, noticeId);
            Utils.logDebug(NotificationPendingInentReceiver.class, event);
        } else if (context.getString(R.string.tmnoti_receiver_action_click_positive_button).equals(action)) {//点击积极按钮
            launchActionIntent(context, intent, attribute);
            // Only the button branches cancel the notification here; the body-click branch leaves
            // that to whatever flags the notification was built with.
            cancelNotification(context, intent);
            edit.putString(keyOpenTmNoti, json).apply();
            TmNotiImpl.getInstance(context).logNotificationEvent(R.string.tmnoti_log_event_key_enter, obj);
        } else if (context.getString(R.string.tmnoti_receiver_action_click_negative_button).equals(action)) {//点击消极按钮
            startActionIntent(context, intent);
            cancelNotification(context, intent);
            TmNotiImpl.getInstance(context).logNotificationEvent(R.string.tmnoti_log_event_key_exit, obj);
        }
    }

    /**
     * The id falls back to the resource default, which createIntent also writes, so both sides
     * agree unless a caller puts a different id extra. After cancelling, the status bar is
     * collapsed so the shade does not stay open over the launched target.
     */
    void cancelNotification(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = intent.getIntExtra(context.getString(R.string.tmnoti_intent_data_key_notification_id),
                context.getResources().getInteger(R.integer.tmnoti_notification_id));
        nm.cancel(id);
        collapseStatusBar(context);

    }

    /**
     * Runs the optional action intent attached to the broadcast, as an activity or a broadcast
     * according to the type extra; with no action intent, or a type that matches neither resource
     * value, it does nothing.
     */
    private void startActionIntent(Context context, Intent intent) {
        String actionKey = context.getString(R.string.tmnoti_intent_data_key_action_intent);
        Intent actionIntent = intent.getParcelableExtra(actionKey);
        if (null != actionIntent) {
            actionKey = context.getString(R.string.tmnoti_intent_data_key_action_intent_type);
            int actionIntentType = intent.getIntExtra(actionKey, -1);
            if (context.getResources().getInteger(R.integer.tmnoti_intent_data_action_intent_type_activity) == actionIntentType) {
                context.startActivity(actionIntent);
            } else if (context.getResources().getInteger(R.integer.tmnoti_intent_data_action_intent_type_broadcast) == actionIntentType) {
                context.sendBroadcast(actionIntent);
            }
        }
    }

    /**
     * Same dispatch as startActionIntent, except that when no action intent is attached it falls
     * back to the attribute's launch intent. That intent gets the attribute's extras first, and
     * nothing happens if createLaunchIntent returns null.
     */
    private void launchActionIntent(Context context, Intent intent, NotiJsonAttribute attribute) {
        String actionKey = context.getString(R.string.tmnoti_intent_data_key_action_intent);
        Intent actionIntent = intent.getParcelableExtra(actionKey);
        if (null != actionIntent) {
            actionKey = context.getString(R.string.tmnoti_intent_data_key_action_intent_type);
            int actionIntentType = intent.getIntExtra(actionKey, -1);
            if (context.getResources().getInteger(R.integer.tmnoti_intent_data_action_intent_type_activity) == actionIntentType) {
                context.startActivity(actionIntent);
            } else if (context.getResources().getInteger(R.integer.tmnoti_intent_data_action_intent_type_broadcast) == actionIntentType) {
                context.sendBroadcast(actionIntent);
            }
        } else {
            Intent launchIntent = attribute.createLaunchIntent();
            if (null != launchIntent) {
                attribute.applyIntentExtras(launchIntent);
                Utils.startIntent(context, launchIntent);
            }
        }
    }

    /**
     * 创建用于PendingIntent的Intent<br>
     */
    public static Intent createIntent(Context context, NotiJsonAttribute attribute, @StringRes int actionResId) {
        // The explicit component routes the broadcast back to this receiver. The action taken from
        // actionResId selects the onReceive branch, and the notification id is always the resource
        // default.
        Intent intent = new Intent(context, NotificationPendingInentReceiver.class);
        intent.setAction(context.getString(actionResId));
        intent.putExtra(context.getString(R.string.tmnoti_intent_data_key_notification), attribute.toJsonString());
        intent.putExtra(context.getString(R.string.tmnoti_intent_data_key_notification_id),
                context.getResources().getInteger(R.integer.tmnoti_notification_id));
        return intent;
    }

    /**
     * 收起状态栏的方法<br>
     *
     * @param context 上下文<br>
     */
    public static void collapseStatusBar(Context context) {
        // Uses reflection on the "statusbar" system service, whose method is collapse up to API 16
        // and collapsePanels after. Any failure, including a null service, a missing method or a
        // refused call, is caught and only printed, so collapsing is best effort.
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Method collapse;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarService.getClass().getMethod("collapse");
            } else {
                collapse = statusBarService.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
