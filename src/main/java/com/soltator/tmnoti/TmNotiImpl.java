/*
 * Acts as the process-wide entry point that ties an activity lifecycle monitor, a message handler,
 * Firebase setup and analytics logging together. Creating the single instance starts the message
 * handler and registers the activity monitor, and the first created activity makes Google Play
 * services available before Firebase is initialized. Firebase initialization subscribes to a
 * messaging topic, fetches remote config and creates the analytics object that all event logging
 * depends on. Incoming topic messages are throttled and handed to the message handler, while the
 * Functional callbacks look up notice config by message name, log events and post updates.
 */
package com.soltator.tmnoti;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.soltator.tmnoti.attribute.NotiJsonAttribute;
import com.soltator.tmnoti.module.ActivityMonitor;
import com.soltator.tmnoti.module.CountryCodeDetector;
import com.soltator.tmnoti.module.NotiJson;
import com.soltator.tmnoti.module.TmNotiConfig;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * One object serves as the listener for the remote config fetch (OnComplete), the Play services
 * availability task (OnSuccess/OnFailure), the message handler, the activity monitor and the
 * Functional API, so each callback below runs against this shared state.
 */
public class TmNotiImpl extends TmNoti
        implements OnCompleteListener<Void>, OnFailureListener, OnSuccessListener, MessageHandler.OnMessageHandlerListener,
        TmNoti.Functional, ActivityMonitor.OnMonitor {

    /**
     * Set once by getInstance and then returned on every later call.
     */
    private static TmNotiImpl instance;
    /**
     * Static so it can be set before the instance exists; it is read when Firebase is initialized
     * (topic choice, config cache) and again on each incoming message.
     */
    private static boolean debugMode;
    private static boolean verboseLogging;

    /**
     * Holds the application context, not the caller's, so the singleton does not keep an activity
     * alive.
     */
    private Context context;
    private TmNotiInitCallback initCallback;
    /**
     * Stays null until initFirebase completes its last step, and every log method does nothing
     * while it is null.
     */
    private FirebaseAnalytics analytics;
    private ActivityMonitor activityMonitor;
    private MessageHandler messageHandler;
    private TmNotiConfig config;
    private CountryCodeDetector countryCodeDetector;
    private NotiJson notiJson;

    /*static singleton*/
    public static synchronized TmNotiImpl getInstance(@NonNull Context context) {
        // The method is already synchronized, so the inner block re-checks under the class lock
        // and only one instance is ever built.
        if (instance == null) {
            synchronized (TmNotiImpl.class) {
                if (instance == null) {
                    instance = new TmNotiImpl(context);
                }
            }
        }

        return instance;
    }

    /*instance*/
    private TmNotiImpl(@NonNull Context context) {
        // The cast to Application a few lines below depends on this being the application context.
        this.context = context.getApplicationContext();
        this.messageHandler = new MessageHandler(this.context, this);
        this.activityMonitor = new ActivityMonitor(this);
        // The handler is started and the monitor registered here, so lifecycle and message
        // callbacks can arrive as soon as construction finishes.
        this.messageHandler.start();
        ((Application) this.context).registerActivityLifecycleCallbacks(this.activityMonitor);

        this.config = new TmNotiConfig(this.context);
        this.countryCodeDetector = new CountryCodeDetector(this.context);

        this.notiJson = new NotiJson(this.context);
    }

    private void initFirebase() {
        try {
            // Any throwable from these four steps is caught and logged, and the steps after the
            // failing one do not run.
            FirebaseApp.initializeApp(context);
            subscribeNotificationTopic();
            fetchRemoteConfig();
            // Analytics is created last, so if topic subscription or config fetch throws,
            // analytics stays null and events are silently dropped.
            initAnalytics();
        } catch (Throwable throwable) {
            logException(throwable);
        }
    }

    private void subscribeNotificationTopic() {
        final FirebaseMessaging fcm = FirebaseMessaging.getInstance();
        if (debugMode) {
            fcm.subscribeToTopic(context.getString(R.string.tmnoti_fcm_topic_show_notification_debug));
            Utils.logDebug(this, "注册测试云消息");
        } else {
            // In release mode the topic is specific to this app's package, so apps sharing the
            // library receive separate messages.
            fcm.subscribeToTopic(getNotificationTopic());
            Utils.logDebug(this, "注册云消息");
        }
    }

    private String getNotificationTopic() {
        // For a package com.example.app this yields the topic resource string followed by
        // _com.example.app.
        return context.getString(R.string.tmnoti_fcm_topic_show_notification) + "_" + context.getPackageName();
    }

    private void fetchRemoteConfig() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(R.xml.tmnoti_remote_config_defaults);
        remoteConfig.setConfigSettings(
                new FirebaseRemoteConfigSettings.Builder()
                        .setDeveloperModeEnabled(debugMode)
                        .build()
        );
        // Debug mode fetches with a zero cache expiry; otherwise 30 minutes becomes 1800 seconds,
        // so cached values are reused within that window.
        final int cacheTimeMinutes = debugMode ? 0 : 30;
        remoteConfig.fetch(TimeUnit.MINUTES.toSeconds(cacheTimeMinutes)).addOnCompleteListener(this);
    }

    private void initAnalytics() {
        this.analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void onFirstActivityCreated(Activity activity) {
        int googlePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Play services are asked for when they are unavailable, and success then reaches
        // initFirebase through onSuccess and onGmsReady.
        if (googlePlayServicesAvailable != ConnectionResult.SUCCESS) {
            Task<Void> task = GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity);
            task.addOnFailureListener(this);
            task.addOnSuccessListener(this);
        } else {
            onGmsReady(null);
        }
    }

    @Override
    public void onFirstActivityStarted() {

    }

    @Override
    public void onAllActivitiesStopped() {
        // Clears the JSON that onDismissed stored, so that marker lasts only until the app goes to
        // the background.
        Utils.getPrefs(context).edit()
                .remove(context.getString(R.string.tmnoti_sp_key_open_tmnoti))
                .apply();
        Utils.logDebug(this, "应用进入后台");
    }

    @Override
    public void onSuccess(Object o) {
        // Reached when the Play services availability task succeeds, which continues the same path
        // as when services were already available.
        onGmsReady((Void) o);
    }

    public void onGmsReady(Void aVoid) {
        initFirebase();
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        logException(e);
    }

    public TmNoti.Functional asFunctional() {
        return this;
    }

    public TmNotiConfig getConfig() {
        return config;
    }

    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    public CountryCodeDetector getCountryCodeDetector() {
        return countryCodeDetector;
    }

    /**
     * Verbose logging prints the stack trace locally instead of reporting it to Crashlytics; the
     * two paths never both run.
     */
    public static void logException(Throwable throwable) {
        if (isVerboseLogging()) {
            throwable.printStackTrace();
        } else {
            Crashlytics.logException(throwable);
        }
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        // Fetched values only take effect after activateFetched; a failed fetch keeps the
        // previously active values or the XML defaults.
        if (task.isSuccessful()) {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.activateFetched();
        } else {
            logException(task.getException());
        }
    }

    public ActivityMonitor getActivityMonitor() {
        return activityMonitor;
    }

    public TmNotiInitCallback getInitCallback() {
        return initCallback;
    }

    /**
     * The host's ads, active days and notification icon.
     */
    public void setInitCallback(TmNotiInitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public NotiJson getNotiJson() {
        return notiJson;
    }

    /**
     * Logs a single parameter under the shared default event name, with the caller's id as the
     * parameter key.
     */
    public void logStringEvent(String id, String value) {
        if (analytics != null) {
            Bundle b = new Bundle();
            b.putString(id, value);
            analytics.logEvent(context.getString(R.string.tmnoti_fa_default_name), b);
        }
    }

    public void logNotificationEvent(@StringRes int idRes, JSONObject json) {
        try {
            if (analytics == null) {
                return;
            }

            // The parameter key is built from the event id, an optional functional suffix, a
            // dialog or notification suffix and the language; for example a show event with a
            // msg_name, dialog type and language fr gives show + func + dialog + _fr, and the
            // value is the notice id.
            StringBuilder idBuilder = new StringBuilder().append(context.getString(idRes));
            // Defaults to null, and isNotEmptyText also rejects the literal text null, so a
            // missing or null msg_name adds no functional suffix.
            final String msgName = json.optString(context.getString(R.string.tmnoti_json_key_msg_name), null);
            if (Utils.isNotEmptyText(msgName)) {
                idBuilder.append(context.getString(R.string.tmnoti_log_event_key_func));
            }

            // A missing type reads as 0, which counts as a notification unless the dialog type
            // integer is also 0.
            boolean isDialog = json.optInt(context.getString(R.string.tmnoti_json_key_type), 0)
                    == context.getResources().getInteger(R.integer.tmnoti_noti_type_dialog);
            idBuilder.append(context.getString(isDialog ? R.string.tmnoti_log_event_key_dialog : R.string.tmnoti_log_event_key_notification));

            final String langCode = json.optString(context.getString(R.string.tmnoti_json_key_language_code), "en");
            idBuilder.append("_").append(langCode);

            // A missing notice id gives an empty string as the value; a null json throws and is
            // caught and logged below.
            String id = json.optString(context.getString(R.string.tmnoti_json_key_notice_id));
            Bundle b = new Bundle();
            b.putString(idBuilder.toString(), id);
            analytics.logEvent(context.getString(R.string.tmnoti_fa_default_name), b);
        } catch (Throwable throwable) {
            logException(throwable);
        }
    }

    public void logAttributeEvent(@StringRes int idRes, NotiJsonAttribute attribute) {
        // Config is assigned in the constructor, so this check only skips logging if config was
        // never built.
        if (getConfig() != null) {
            logNotificationEvent(idRes, attribute.getJson());
        }
    }

    public void logLongEvent(String id, long value) {
        if (analytics != null) {
            Bundle b = new Bundle();
            b.putLong(id, value);
            analytics.logEvent(context.getString(R.string.tmnoti_fa_default_name), b);
        }
    }

    @Override
    public void onReady() {
        Utils.logDebug(this, "onMessageHanderReady");
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isVerboseLogging() {
        return verboseLogging;
    }

    @Override
    public void handleRemoteMessage(RemoteMessage remoteMessage) {
        Utils.logDebug(this, "FCM云消息 " + remoteMessage.getFrom());
        Utils.logDebug(this, "FCM云消息 " + remoteMessage.getData());
        final String targetTopic = debugMode ? context.getString(R.string.tmnoti_fcm_topic_show_notification_debug) : getNotificationTopic();
        // getFrom carries the /topics/ prefix, which is cut off before comparing with the expected
        // topic; messages from other topics or with empty data are ignored.
        if (targetTopic.equals(remoteMessage.getFrom().substring("/topics/".length())) && !remoteMessage.getData().isEmpty()
                && getMessageHandler() != null) {
            // With no stored time the default is two minutes ago, so the first message always
            // passes the one-minute check.
            final long lastFcmTime = Utils.getPrefs(context)
                    .getLong(context.getString(R.string.tmnoti_sp_key_last_fcm_time)
                            , System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(2));
            // Only accepted messages update the stored time, so after one accepted at 0 s, a
            // message at 40 s is dropped and one at 61 s is accepted.
            if (System.currentTimeMillis() - lastFcmTime > TimeUnit.MINUTES.toMillis(1)) {
                getInstance(context).getMessageHandler().postMessageWithObject(R.integer.tmnoti_msg_fcm_msg_receive, remoteMessage.getData());
                Utils.getPrefs(context).edit().putLong(context.getString(R.string.tmnoti_sp_key_last_fcm_time), System.currentTimeMillis()).apply();
            } else {
                Utils.logDebug(this, "FCM触发间隔小于一分钟，不响应");
            }
        }
    }

    /**
     * Returns false when the key has no config entry or when anything throws; otherwise NotiJson
     * decides from the built attribute.
     */
    public boolean shouldShowFunctional(@NonNull String key) {
        try {
            if (getConfig() == null) {
                return false;
            } else {
                final JSONObject jsonObject = getConfig().findConfigByMsgName(key);
                if (jsonObject == null) {
                    return false;
                }

                NotiJsonAttribute attribute = NotiJsonAttribute.fromJson(context, jsonObject);

                return getNotiJson().canShow(attribute);
            }
        } catch (Throwable throwable) {
            logException(throwable);
            return false;
        }
    }

    @Override
    public void onShown(@NonNull String key) {
        // Unknown keys are ignored; a known one logs a show event and queues a count and time
        // update through recordShowEvent.
        JSONObject jsonObject = getConfig().findConfigByMsgName(key);
        if (jsonObject == null) {
            return;
        }
        NotiJsonAttribute attribute = NotiJsonAttribute.fromJson(context, jsonObject);
        recordShowEvent(attribute);
    }

    private void recordShowEvent(@NonNull final TmNotiInitCallback.TmNotiAttribute attribute) {
        JSONObject jsonObject = getConfig().findConfigByMsgName(attribute.getMsgName());
        if (jsonObject == null) {
            return;
        }
        logNotificationEvent(R.string.tmnoti_log_event_key_show, jsonObject);

        // The handler receives the attribute itself, not the JSON, to update the show count and
        // time for this functional notice.
        getMessageHandler().postMessageWithObject(R.integer.tmnoti_msg_update_count_and_time_for_functional_tmnoti, attribute);
    }

    @Override
    public void onDismissed(@NonNull String key) {
        JSONObject jsonObject = getConfig().findConfigByMsgName(key);
        if (jsonObject == null) {
            return;
        }

        // Stores the whole config JSON under the open key, which onAllActivitiesStopped removes
        // when the app goes to the background.
        Utils.getPrefs(context).edit()
                .putString(context.getString(R.string.tmnoti_sp_key_open_tmnoti), jsonObject.toString())
                .apply();

        NotiJsonAttribute attribute = NotiJsonAttribute.fromJson(context, jsonObject);
        // A dismissal is logged with the enter event key.
        logEnterEvent(attribute);
    }

    private void logEnterEvent(@NonNull final TmNotiInitCallback.TmNotiAttribute attribute) {
        JSONObject jsonObject = getConfig().findConfigByMsgName(attribute.getMsgName());
        if (jsonObject == null) {
            return;
        }
        logNotificationEvent(R.string.tmnoti_log_event_key_enter, jsonObject);
    }

    @Override
    public void onClicked(@NonNull String key) {
        // A click is logged with the exit event key through logExitEvent.
        JSONObject jsonObject = getConfig().findConfigByMsgName(key);
        if (jsonObject == null) {
            return;
        }
        NotiJsonAttribute attribute = NotiJsonAttribute.fromJson(context, jsonObject);
        logExitEvent(attribute);
    }

    private void logExitEvent(@NonNull final TmNotiInitCallback.TmNotiAttribute attribute) {
        JSONObject jsonObject = getConfig().findConfigByMsgName(attribute.getMsgName());
        if (jsonObject == null) {
            return;
        }
        logNotificationEvent(R.string.tmnoti_log_event_key_exit, jsonObject);
    }

    /**
     * Has an effect only in debug mode. The intent is formatted into the template JSON, and
     * style overrides its style key.
     */
    public void showDebugDialog(@NonNull String intentUri, int style) {
        showDebugTemplate(R.string.tmnoti_debug_dialog_template, intentUri, style);
    }

    public void showDebugNotification(@NonNull String intentUri, int style) {
        showDebugTemplate(R.string.tmnoti_debug_notification_template, intentUri, style);
    }

    private void showDebugTemplate(@StringRes int templateResId, @NonNull String intentUri, int style) {
        // Outside debug mode both debug entry points return without doing anything.
        if (!debugMode) {
            return;
        }
        try {
            // The template is formatted with the intent URI; if the result does not parse,
            // parseJson returns null and the exception from put is caught and logged below.
            final JSONObject debug = Utils.parseJson(context.getString(templateResId, intentUri));
            debug.put(context.getString(R.string.tmnoti_json_key_style), style);
            NotiJsonAttribute attribute = NotiJsonAttribute.fromJson(context, debug);
            // Image fetching is queued before the show or notify message for the same attribute.
            getMessageHandler().postMessageWithObject(R.integer.tmnoti_msg_fetch_noti_all_img, attribute);
            if (R.string.tmnoti_debug_dialog_template == templateResId) {
                getMessageHandler().postMessageWithObject(R.integer.tmnoti_msg_show_dialog, attribute);
            } else if (R.string.tmnoti_debug_notification_template == templateResId) {
                getMessageHandler().postMessageWithObject(R.integer.tmnoti_msg_notify, attribute);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public void showNotiByNoticeId(@NonNull String noticeId) {
        if (!debugMode) {
            return;
        }
        try {
            // Also debug only; config lookup failures are logged rather than thrown.
            getConfig().showByNoticeId(noticeId);
        } catch (Exception e) {
            logException(e);
        }
    }

    public static void setDebugMode(boolean debug) {
        // Should be set before Firebase initialization, because topic choice and config cache are
        // read then while incoming messages are compared against the topic for the current value.
        TmNotiImpl.debugMode = debug;
    }

    public static void setVerboseLogging(boolean verbose) {
        TmNotiImpl.verboseLogging = verbose;
    }

}
