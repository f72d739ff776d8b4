/*
 * Runs the notification library's work as numbered messages on one dedicated looper thread. After
 * start(), onLooperPrepared creates the Handler and signals the listener; before then, and after
 * quitSafely, every post method does nothing because the handler is null. handleMessage matches
 * each message id against integer resources. It either calls TmNotiImpl's config, NotiJson and
 * init callback directly on this thread, or hands config and image fetches to a single-thread
 * executor so that the looper stays free. Ad readiness checks reschedule themselves once a second,
 * counting attempts in arg2 up to the limit held in arg1.
 */
package com.soltator.tmnoti;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.IntegerRes;

import com.soltator.tmnoti.async_msg.FetchActionBackgroundImageHandler;
import com.soltator.tmnoti.async_msg.FetchBackgroundImageHandler;
import com.soltator.tmnoti.async_msg.FetchImageHandler;
import com.soltator.tmnoti.async_msg.FetchLogoImgHandler;
import com.soltator.tmnoti.async_msg.FetchNegativeButtonBgImgHandler;
import com.soltator.tmnoti.async_msg.FetchPositiveButtonBgImgHandler;
import com.soltator.tmnoti.async_msg.FetchRemoteConfigHandler;
import com.soltator.tmnoti.attribute.NotiJsonAttribute;
import com.soltator.tmnoti.attribute.TmNotiConfigAttribute;
import com.soltator.tmnoti.module.NotiJson;
import com.soltator.tmnoti.module.TmNotiConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MessageHandler extends HandlerThread implements Handler.Callback {

    /**
     * 背景执行緒准备就绪时的回调
     */
    public interface OnMessageHandlerListener {
        void onReady();
    }

    private Context context;
    /**
     * Has a single thread, so fetch jobs run one at a time in the order they were submitted.
     */
    private ExecutorService executor;
    /**
     * Set on the looper thread in onLooperPrepared and cleared in quitSafely, while the post
     * methods read it from any thread.
     */
    private Handler handler;
    private OnMessageHandlerListener listener;

    /**
     * Only prepares state; the looper and handler exist only after the caller starts the thread.
     */
    public MessageHandler(Context context, OnMessageHandlerListener listener) {
        super("TmNoti MessageHandler");
        this.context = context;
        executor = Executors.newSingleThreadExecutor();
        this.listener = listener;
        Utils.logDebug(this, "MessageHandler " + toString());
    }

    @Override
    protected void onLooperPrepared() {
        Utils.logDebug(this, "onLooperPrepared " + toString());
        // Binding this as the callback sends every message on this looper to handleMessage, and
        // onReady therefore runs on the looper thread rather than the caller's.
        handler = new Handler(getLooper(), this);
        if (listener != null) {
            listener.onReady();
        }
    }

    @Override
    public boolean quitSafely() {
        // Clearing the handler first turns any later post call into a no-op while the looper winds
        // down.
        handler = null;
        return super.quitSafely();
    }

    @Override
    public void run() {
        super.run();
        // Once the looper has quit, the fetch thread ends after the jobs already handed to it.
        executor.shutdown();
    }

    /**
     * Returns null until the looper is prepared and again after quitSafely.
     */
    public Handler getHandler() {
        return handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Utils.logDebug(this, "收到消息: " + msg.what);
        // Any exception in a branch, including a ClassCastException from an msg.obj of the wrong
        // type, is logged and swallowed so the looper keeps running.
        try {
            int msgId = msg.what;
            Resources resources = context.getResources();
            TmNotiImpl tmNoti = TmNotiImpl.getInstance(context);
            TmNotiConfig tmNotiConfig = tmNoti.getConfig();
            TmNotiInitCallback callback = tmNoti.getInitCallback();
            NotiJson notiJson = tmNoti.getNotiJson();
            // The ids are resource values rather than compile-time constants, so they are compared
            // in an if-chain instead of a switch, and each comparison reads the resource again.
            if (msgId == resources.getInteger(R.integer.tmnoti_msg_fetch_noti_config)) {
                // Runs on the executor thread after handleMessage has already returned.
                executor.submit(new FetchRemoteConfigHandler(context, msg));
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_fetch_country_code)) {
                // 此消息不做处理
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_generate_running_config)) {
                tmNotiConfig.updateRunningConfig((TmNotiConfigAttribute) msg.obj);
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_fetch_noti_bgimg)) {
                executor.submit(new FetchBackgroundImageHandler(context, msg));
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_fetch_noti_img)) {
                executor.submit(new FetchImageHandler(context, msg));
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_fetch_noti_action_bgimg)) {
                executor.submit(new FetchActionBackgroundImageHandler(context, msg));
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_poll_notification)) {
                tmNotiConfig.checkNotificationsReady();
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_check_is_new_day)) {
                tmNotiConfig.resetDailyCounters();
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_fcm_msg_receive)) {
                // An incoming push fans out into four messages, handled in this order after the
                // current one; the config fetch itself runs on the executor, so the later three
                // can finish before it does.
                postMessageWithObject(R.integer.tmnoti_msg_fetch_noti_config, msg.obj);
                postMessage(R.integer.tmnoti_msg_check_is_new_day);
                postMessage(R.integer.tmnoti_msg_poll_notification);
                postMessage(R.integer.tmnoti_msg_report_tmnoti_hourly);
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_check_local_image)) {
                tmNotiConfig.fetchAllImages((TmNotiConfigAttribute) msg.obj);
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_check_all_ad_ready)) {
                NotiJsonAttribute notiJsonAttribute = NotiJsonAttribute.fromJson(context, (JSONObject) msg.obj);
                boolean isInterstitialReady = callback.isInterstitialAdReady(notiJsonAttribute);
                boolean isNativeReady = callback.isNativeAdReady(notiJsonAttribute);
                // The dialog waits until both the interstitial and the native ad are ready; it is
                // shown with the attribute read from the JSON.
                if (isInterstitialReady && isNativeReady) {
                    postMessageWithObject(R.integer.tmnoti_msg_show_dialog, notiJsonAttribute);
                } else {
                    // This passes false, so from here the check only retries until the limit and
                    // never posts the dialog itself.
                    scheduleRetry(msg, false);
                }
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_check_insterstitial_ad_ready)) {
                boolean isInterstitialReady = callback.isInterstitialAdReady((TmNotiInitCallback.TmNotiAttribute) msg.obj);
                // When the ad is ready, scheduleRetry posts show_dialog with this same attribute;
                // otherwise it retries a second later.
                scheduleRetry(msg, isInterstitialReady);
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_check_native_ad_ready)) {
                boolean isNativeReady = callback.isNativeAdReady((TmNotiInitCallback.TmNotiAttribute) msg.obj);
                scheduleRetry(msg, isNativeReady);
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_check_and_load_ad)) {
                notiJson.showAdOrDialog((NotiJsonAttribute) msg.obj);
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_check_notification_ready)) {
                notiJson.dispatch((NotiJsonAttribute) msg.obj);
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_show_dialog)) {
                notiJson.showDialog((NotiJsonAttribute) msg.obj);
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_notify)) {
                notiJson.showNotification((NotiJsonAttribute) msg.obj);
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_show_tmnoti_by_name)) {
                tmNotiConfig.showByMsgName((String) msg.obj);
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_fetch_noti_all_img)) {
                notiJson.fetchMissingImages((NotiJsonAttribute) msg.obj);
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_show_tmnoti_by_id)) {
                tmNotiConfig.showByNoticeId((String) msg.obj);
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_show_tmnoti_by_id_or_name)) {
                tmNotiConfig.showByNoticeIdOrMsgName((String) msg.obj);
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_convert_action_flat_to_array)) {
                // 此消息不做处理
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_sort_tmnoti_by_priority)) {
                tmNotiConfig.generateRunningConfig((TmNotiConfigAttribute) msg.obj);
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_report_tmnoti_hourly)) {
                tmNotiConfig.reportPendingChances();
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_functional_tmnoti_notify)) {
                callback.notifyFunctional((TmNotiInitCallback.TmNotiAttribute) msg.obj);
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_update_count_and_time_for_functional_tmnoti)) {
                tmNotiConfig.onNotificationShown((TmNotiInitCallback.TmNotiAttribute) msg.obj);
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_fetch_negative_button_bgimg)) {
                executor.submit(new FetchNegativeButtonBgImgHandler(context, msg));
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_fetch_positive_button_bgimg)) {
                executor.submit(new FetchPositiveButtonBgImgHandler(context, msg));
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_fetch_logo)) {
                executor.submit(new FetchLogoImgHandler(context, msg));
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_check_to_show_update_dialog)) {
                tmNotiConfig.checkUpdateNotification();
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_check_to_generate_ab_test)) {
                tmNotiConfig.sortByPriority((TmNotiConfigAttribute) msg.obj);
            } else if (msgId == resources.getInteger(R.integer.tmnoti_msg_notify_big_picture)) {
                notiJson.showBigPictureNotification((NotiJsonAttribute) msg.obj);
            }
        } catch (Exception ex) {
            TmNotiImpl.logException(ex);
        }
        // Returning true tells Handler that the message is consumed, so Handler's own
        // handleMessage is never called.
        return true;
    }

    /**
     * Each call counts one attempt in arg2. With arg1 = 3 from postDelayedMessage, the first
     * failed check raises arg2 to 1 and retries, the second raises it to 2 and retries, and the
     * third raises it to 3 and stops, so at most three checks run. Messages sent by
     * postMessageWithObject carry arg1 = 0 and are checked only once.
     */
    private void scheduleRetry(Message msg, boolean isDataOK) {
        msg.arg2++;
        if (isDataOK) {
            postMessageWithObject(R.integer.tmnoti_msg_show_dialog, msg.obj);
        } else if (msg.arg1 > msg.arg2 && handler != null) {
            // A copy is needed because the looper recycles msg after handleMessage returns. The
            // copy carries the raised arg2 forward; none is sent once quitSafely has begun.
            Message retryMsg = Message.obtain(msg);
            handler.sendMessageDelayed(retryMsg, TimeUnit.SECONDS.toMillis(1));
        }
    }

    /**
     * Any pending message with the same id is removed first, so repeated posts collapse into one.
     */
    public void postMessage(@IntegerRes int messageIdInt) {
        if (handler != null) {
            int messageId = context.getResources().getInteger(messageIdInt);
            handler.removeMessages(messageId);
            handler.sendEmptyMessage(messageId);
        }
    }

    /**
     * Drops every queued message with this id, whatever its object.
     */
    public void cancelMessage(@IntegerRes int messageIdInt) {
        if (handler != null) {
            int messageId = context.getResources().getInteger(messageIdInt);
            handler.removeMessages(messageId);
        }
    }

    /**
     * Only pending messages that have this id and the identical object are replaced; a null object
     * matches, and so removes, every message with that id.
     */
    public void postMessageWithObject(@IntegerRes int messageIdInt, Object object) {
        if (handler != null) {
            int messageId = context.getResources().getInteger(messageIdInt);
            handler.removeMessages(messageId, object);
            handler.sendMessage(handler.obtainMessage(messageId, object));
        }
    }

    /**
     * arg1 sets the retry limit that scheduleRetry compares against arg2, which starts at 0; delay
     * is in milliseconds.
     */
    public void postDelayedMessage(@IntegerRes int messageIdInt, Object object, int arg1, long delay) {
        if (handler != null) {
            int messageId = context.getResources().getInteger(messageIdInt);
            handler.removeMessages(messageId, object);
            Message message = handler.obtainMessage(messageId, arg1, 0, object);
            handler.sendMessageDelayed(message, delay);
        }
    }

}
