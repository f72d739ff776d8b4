/*
 * Decides whether a configured notice may be shown now and presents it as a dialog, a
 * custom-layout notification or a big-picture notification. dispatch gates a notice through
 * canShow and then only posts a message to the shared MessageHandler. showAdOrDialog likewise
 * posts ad rechecks or a show-dialog message, while the three show methods display directly. Each
 * show method rechecks the interval against the global last show time in TmNotiImpl's config and
 * calls onNotificationShown first. Both notification builders post under one fixed id, so a newer
 * notice replaces an older one still shown.
 */
package com.soltator.tmnoti.module;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.IdRes;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.soltator.tmnoti.MessageHandler;
import com.soltator.tmnoti.R;
import com.soltator.tmnoti.TmNotiImpl;
import com.soltator.tmnoti.TmNotiInitCallback;
import com.soltator.tmnoti.Utils;
import com.soltator.tmnoti.activity.TmNotiDialogActivity;
import com.soltator.tmnoti.attribute.ActionButtonAttribute;
import com.soltator.tmnoti.attribute.NotiJsonAttribute;
import com.soltator.tmnoti.receiver.NotificationPendingInentReceiver;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class NotiJson {

    /**
     * The only state held here; it serves every system service, resource lookup and
     * TmNotiImpl.getInstance call, so all shared state lives in that singleton's config and
     * handler.
     */
    private Context context;

    public NotiJson(Context context) {
        this.context = context;
    }

    /**
     * Nothing is shown here. After canShow passes, the first matching kind decides which message
     * is posted, checked as dialog, then notification, then big picture. A notice matching none of
     * the three is dropped silently.
     */
    public void dispatch(final NotiJsonAttribute att) throws Exception {
        if (!canShow(att)) {
            return;
        }

        MessageHandler messageHandler = TmNotiImpl.getInstance(context).getMessageHandler();
        
        if(att.isDialog()) {
            // && binds tighter than ||, so this reads as !once || (once && notShownYet): a
            // show-once notice is posted only while isNotShownYet() holds.
            if(!att.isShowOnce() || att.isShowOnce() && att.isNotShownYet()) {
                // Dialogs are posted under the ad check-and-load message id rather than a
                // show-dialog id; the show-dialog message itself is posted by showAdOrDialog once
                // the required ads are ready.
                messageHandler.postMessageWithObject(R.integer.tmnoti_msg_check_and_load_ad, att);
                // 执行一次后就不强制了
                att.setForced(false);
            }
        } else if(att.isNotification()) {
            if(!att.isShowOnce() || att.isShowOnce() && att.isNotShownYet()) {
                messageHandler.postMessageWithObject(R.integer.tmnoti_msg_notify, att);
                // 执行一次后就不强制了
                att.setForced(false);
            }
        } else if(att.isBigPictureNotification()) {
            if(!att.isShowOnce() || att.isShowOnce() && att.isNotShownYet()) {
                messageHandler.postMessageWithObject(R.integer.tmnoti_msg_notify_big_picture, att);
                // 执行一次后就不强制了
                att.setForced(false);
            }
        }
    }

    /**
     * Runs the gates in a fixed order and returns false at the first one that fails, logging which
     * one. The order is time window, show count, interval, screen state, app foreground state,
     * downloaded images, then the host's active-day count. It is not free of side effects: a
     * missing remote background or main image posts a download message before returning false.
     */
    public boolean canShow(final NotiJsonAttribute att) {
        String noticeId = att.getNoticeId();

        // 仅指定时间（段）触发
        if (!att.isInTimeRange(Calendar.getInstance())) {
            Utils.logDebug(this, "不触发 " + noticeId + " 不在触发时间区域");
            return false;
        }

        // 触发次数到了就不触发
        if (att.isCountReached()) {
            Utils.logDebug(this, "不触发 " + noticeId + " 超过触发次数");
            return false;
        }

        // 不到最小触发时间就不触发
        long lastShowTime = TmNotiImpl.getInstance(context).getConfig().getShowNotificationTime();
        // Uses the later of the notice's own last show and the global last show. Example: notice
        // shown at 100 s, any notice at 250 s, so isWithinInterval is checked against 250 s.
        if (att.isWithinInterval(Math.max(att.getShowTime(), lastShowTime))) {
            Utils.logDebug(this, "不触发 " + noticeId + " 超过时间间隔");
            return false;
        }

        // 开关屏的限制
        if (!att.isScreenOnOrOffBoth()) {
            // 如果关屏不触发且没关屏，则不触发
            boolean screenOnUnlocked = isScreenOnAndUnlocked();
            // When isScreenOffOnly() is set, the notice is held back while the screen is on and
            // unlocked.
            if (screenOnUnlocked && att.isScreenOffOnly()) {
                Utils.logDebug(this, "不触发 " + noticeId + " 关屏才触发");
                return false;
            }

            // 如果要求开屏触发而没开屏，则不触发
            if (!screenOnUnlocked && att.isScreenOnAlways()) {
                Utils.logDebug(this, "不触发 " + noticeId + " 开屏才触发");
                return false;
            }
        }

        // 后台触发的限制
        ActivityMonitor activityMonitor = TmNotiImpl.getInstance(context).getActivityMonitor();
        // An outside-app notice is held back while the app is in the foreground; an inside-app
        // notice below, while it is in the background.
        if (activityMonitor.isForeground() && att.isOutsideApp()) {
            Utils.logDebug(this, "不触发 " + noticeId + " APP在后台才触发");
            return false;
        }

        // 前台触发的限制
        if (activityMonitor.isBackground() && att.isInsideApp()) {
            Utils.logDebug(this, "不触发 " + noticeId + " APP在前台才触发");
            return false;
        }

        // 如果是需要请求下来的图片，且本地没下载时，不触发
        // 背景图
        if (Utils.isHttpUrl(att.getBgImage()) && !att.getBgImageFile().exists()) {
            // The notice is skipped this round, and a later call can pass once the file exists.
            // Because this returns first, the main image's download is not requested until the
            // background image is on disk; fetchMissingImages requests both at once.
            TmNotiImpl.getInstance(context).getMessageHandler().postMessageWithObject(R.integer.tmnoti_msg_fetch_noti_bgimg, att);
            Utils.logDebug(this, "不触发 " + noticeId + " 背景图片没下载");
            return false;
        }
        // 图
        if (Utils.isHttpUrl(att.getImage()) && !att.getFetchedImgFile().exists()) {
            TmNotiImpl.getInstance(context).getMessageHandler().postMessageWithObject(R.integer.tmnoti_msg_fetch_noti_img, att);
            Utils.logDebug(this, "不触发 " + noticeId + " 图片没下载");
            return false;
        }

        // 活跃天数的限制
        if (!att.isNoInactiveLimit()) {
            // Active days come from the host app's init callback. With isInactiveNoMatter set,
            // only a count of zero passes; otherwise the count must reach getInactiveDay. Example:
            // getInactiveDay 3 with 2 active days is rejected, while 3 or more passes.
            int activeDays = TmNotiImpl.getInstance(context).getInitCallback().getActiveDays(att);
            if (att.isInactiveNoMatter() && activeDays > 0) {
                Utils.logDebug(this, "不触发 " + noticeId + " 活跃才触发");
                return false;
            }

            // 不为新用户且活跃天数不足时不触发
            if (!att.isInactiveNoMatter() && activeDays < att.getInactiveDay()) {
                Utils.logDebug(this, "不触发 " + noticeId + " 不活跃天数不足");
                return false;
            }
        }

        return true;
    }

    /**
     * Counts as on only when the keyguard is not restricting input and PowerManager reports the
     * screen on. A lit but locked screen, or an unlocked but dark one, returns false.
     */
    private boolean isScreenOnAndUnlocked() {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean locked = km.inKeyguardRestrictedInputMode();

        if (!locked) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm.isScreenOn()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each ad type the notice asks for is checked separately, so one call can request both loads.
     * For every missing ad it asks the init callback to load it and posts a delayed recheck
     * message carrying the notice, the value 10 and a one-second delay (1000 ms). The show-dialog
     * message is posted only when no required ad is missing, so a notice that asks for no ads goes
     * straight to it.
     */
    public void showAdOrDialog(final NotiJsonAttribute att) throws Exception {
        String noticeId = att.getNoticeId();

        boolean allReady = true;

        TmNotiInitCallback initCallback = TmNotiImpl.getInstance(context).getInitCallback();

        // 检查全屏广告是否ready
        boolean interstitialAdReady = initCallback.isInterstitialAdReady(att);
        boolean nativeAdReady = initCallback.isNativeAdReady(att);

        MessageHandler messageHandler = TmNotiImpl.getInstance(context).getMessageHandler();

        if (att.isInterstitialAd() && !interstitialAdReady) {
            messageHandler.postDelayedMessage(R.integer.tmnoti_msg_check_insterstitial_ad_ready,
                    att, 10, TimeUnit.SECONDS.toMillis(1));
            initCallback.loadInterstitialAd(att);
            Utils.logDebug(this, "不触发 " + noticeId + "全屏广告没准备好");
            allReady = false;
        }

        // 检查Native广告是否ready
        if (att.isNativeAd() && !nativeAdReady) {
            messageHandler.postDelayedMessage(R.integer.tmnoti_msg_check_native_ad_ready,
                    att, 10, TimeUnit.SECONDS.toMillis(1));
            initCallback.loadNativeAd(att);
            Utils.logDebug(this, "不触发 " + noticeId + "Native广告没准备好");
            allReady = false;
        }

        // 显示普通提示框
        if (allReady) {
            messageHandler.postMessageWithObject(R.integer.tmnoti_msg_show_dialog, att);
        }
    }

    /**
     * Rechecks only the global last show time, unlike canShow, which also uses the notice's own;
     * another notice may have been shown between dispatch and this call. The show is recorded
     * before the dialog activity starts, and the show event is logged after it.
     */
    public void showDialog(final NotiJsonAttribute att) throws Exception {
        long lastShowTime = TmNotiImpl.getInstance(context).getConfig().getShowNotificationTime();
        if (att.isWithinInterval(lastShowTime)) {
            return;
        }
        TmNotiImpl.getInstance(context).getConfig().onNotificationShown(att);
        TmNotiDialogActivity.start(context, att);
        TmNotiImpl.getInstance(context).logAttributeEvent(R.string.tmnoti_log_event_key_show, att);
    }

    /**
     * Builds a high-priority notification whose collapsed view is a RemoteViews layout chosen by
     * style index and filled with the notice's texts, colours, background, two action buttons and
     * logo. Taps, swipe-away and the full-screen intent all come back as broadcasts built by
     * NotificationPendingInentReceiver.createIntent.
     */
    public void showNotification(final NotiJsonAttribute att) throws Exception {
        long lastShowTime = TmNotiImpl.getInstance(context).getConfig().getShowNotificationTime();
        if (att.isWithinInterval(lastShowTime)) {
            return;
        }
        TmNotiImpl.getInstance(context).getConfig().onNotificationShown(att);

        // Vibration pattern: wait 0 ms, then vibrate for 500 ms.
        long[] vibratePattern = {0, 500};
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification.Builder builder;
        // From Android O a channel is required. Creating a channel whose id already exists does
        // not change its importance, sound, vibration or lights, so the settings below only take
        // effect when the channel is first created.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = context.getString(R.string.tmnoti_notification_tmnoti_channel_id);
            String channelName = context.getString(R.string.tmnoti_notification_tmnoti_channel_name);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setVibrationPattern(vibratePattern);
            channel.setLightColor(Color.GREEN);
            channel.enableLights(true);
            channel.enableLights(true);
            channel.setSound(ringtoneUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            builder = new Notification.Builder(context, channelId);
        } else {
            // Before O, sound is a builder setting instead of a channel setting.
            builder = new Notification.Builder(context);
            builder.setSound(ringtoneUri);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setShowWhen(false);
            builder.setVibrate(vibratePattern);
        }

        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Lights blink green, 1000 ms on and 100 ms off. setPriority only matters below O; from O
        // the channel's importance decides instead.
        builder.setAutoCancel(true).setOngoing(false).setWhen(0).setPriority(Notification.PRIORITY_HIGH).
                setLights(Color.GREEN, 1000, 100);

        // The resource icon is always set as a fallback; the callback's Icon replaces it only from
        // API 23, where Builder.setSmallIcon(Icon) exists.
        int smallIconRes = TmNotiImpl.getInstance(context).getInitCallback().getSmallIconRes(att);
        builder.setSmallIcon(smallIconRes);
        Icon smallIcon = TmNotiImpl.getInstance(context).getInitCallback().getSmallIcon(att);
        if(smallIcon != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setSmallIcon(smallIcon);
        }

        String title = att.getTitle();
        builder.setContentTitle(title);
        String detail = att.getDetail();
        builder.setContentText(detail);

        Intent clickNotificationIntent = NotificationPendingInentReceiver.createIntent(
                context, att, R.string.tmnoti_receiver_action_click_notification);
        // Click, delete and full-screen intents share one request code, so they stay separate
        // PendingIntents only while the intents from createIntent differ under
        // Intent.filterEquals; extras do not count. FLAG_CANCEL_CURRENT cancels a matching earlier
        // PendingIntent, so the new extras are the ones delivered.
        builder.setContentIntent(PendingIntent.getBroadcast(context,
                context.getResources().getInteger(R.integer.tmnoti_pending_intent_request_code),
                clickNotificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT));

        Intent deleteNotificationIntent = NotificationPendingInentReceiver.createIntent(
                context, att, R.string.tmnoti_receiver_action_delete_notification);
        builder.setDeleteIntent(PendingIntent.getBroadcast(context,
                context.getResources().getInteger(R.integer.tmnoti_pending_intent_request_code),
                deleteNotificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT));

        Intent fullScreenIntent = NotificationPendingInentReceiver.createIntent(
                context, att, R.string.tmnoti_receiver_action_full_screen_notification);
        // The trailing true marks the full-screen intent as high priority.
        builder.setFullScreenIntent(PendingIntent.getBroadcast(context,
                context.getResources().getInteger(R.integer.tmnoti_pending_intent_request_code),
                fullScreenIntent,
                PendingIntent.FLAG_CANCEL_CURRENT), true);

        // 用新的 custom view
        int styleIdx = att.getStyle();
        // An out-of-range style index falls back to entry 0. Example: style 4 with three entries
        // in the array uses entry 0. The noti_tmnoti_bg_txt2_right layout is used only when the
        // chosen entry is not a resource.
        TypedArray styleArray = context.getResources().obtainTypedArray(R.array.tmnoti_noti_styles);
        if (styleIdx < 0 || styleIdx >= styleArray.length()) {
            styleIdx = 0;
        }
        int styleRes = styleArray.getResourceId(styleIdx, R.layout.noti_tmnoti_bg_txt2_right);
        styleArray.recycle();
        RemoteViews contentView = new RemoteViews(context.getPackageName(), styleRes);

        contentView.setTextViewText(R.id.tmnoti_title_tv, title);
        contentView.setTextViewText(R.id.tmnoti_detail_tv, detail);

        // Colour and size overrides apply only when given. A size of 0 or less keeps the layout's
        // own size, and sizes are in sp.
        if (Utils.isNotEmptyText(att.getTitleColor())) {
            contentView.setTextColor(R.id.tmnoti_title_tv, att.getTitleColorInt());
        }
        if (att.getTitleSize() > 0.0F) {
            contentView.setTextViewTextSize(R.id.tmnoti_title_tv,
                    TypedValue.COMPLEX_UNIT_SP, att.getTitleSize());
        }

        if (Utils.isNotEmptyText(att.getDetailColor())) {
            contentView.setTextColor(R.id.tmnoti_detail_tv, att.getDetailColorInt());
        }
        if (att.getDetailSize() > 0.0F) {
            contentView.setTextViewTextSize(R.id.tmnoti_detail_tv,
                    TypedValue.COMPLEX_UNIT_SP, att.getDetailSize());
        }

        // RemoteViews calls setBackgroundColor on the outermost view by reflection.
        if (Utils.isNotEmptyText(att.getBgColor())) {
            contentView.setInt(R.id.tmnoti_outermost_fl, "setBackgroundColor",
                    att.getBgColorInt());
        }

        // A background given as an http URL is drawn from its downloaded file and skipped if that
        // file is absent. Any other value is looked up as a drawable resource name in this
        // package, and getIdentifier returns 0 for an unknown name.
        if (Utils.isNotEmptyText(att.getBgImage())) {
            if (Utils.isHttpUrl(att.getBgImage())) {
                if(att.getBgImageFile().exists()) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPreferredConfig = Bitmap.Config.RGB_565; //表示16位位图 565代表对应三原色占的位数
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(att.getBgImageFile().getAbsolutePath(), opt);
                        contentView.setImageViewBitmap(R.id.tmnoti_bgimg_iv, bitmap);
                    } catch (Throwable ex) {
                        TmNotiImpl.logException(ex);
                    }
                }
            } else {
                int resId = context.getResources().getIdentifier(att.getBgImage(), "drawable",
                        context.getPackageName());
                try {
                    contentView.setImageViewResource(R.id.tmnoti_bgimg_iv, resId);
                } catch(Throwable ex) {
                    TmNotiImpl.logException(ex);
                }
            }
        }

        // 2 按钮
        ActionButtonAttribute negativeAtt = att.getNegativeAction();
        // Each button gets its text, a click broadcast and a background bitmap sized to the
        // button's measured size. The background is chosen in order: a downloaded background image
        // file, then a shape when a radius or a coloured stroke is set, then a plain colour. In
        // the shape and colour cases nothing is drawn without a background colour, or when the
        // button could not be measured.
        if (negativeAtt != null) {
            setButtonText(contentView, R.id.tmnoti_negative_btn, negativeAtt);
            contentView.setOnClickPendingIntent(R.id.tmnoti_negative_btn, PendingIntent.getBroadcast(context,
                    context.getResources().getInteger(R.integer.tmnoti_pending_intent_request_code),
                    NotificationPendingInentReceiver.createIntent(context, att, R.string.tmnoti_receiver_action_click_negative_button),
                    PendingIntent.FLAG_CANCEL_CURRENT));
            Pair<Integer, Integer> negativeSize = measureButton(contentView, R.id.tmnoti_negative_btn, negativeAtt.getText());
            if (Utils.isNotEmptyText(negativeAtt.getBgImageName())
                    && negativeAtt.getBgImage().exists()) {
                setButtonScaledBitmap(contentView, R.id.tmnoti_negative_btn_iv, negativeSize, negativeAtt, att);
            } else if (negativeAtt.getBgRadius() > 0 || negativeAtt.getBgStrokeWidth() > 0 && Utils.isNotEmptyText(negativeAtt.getBgStrokeColorName())) {
                if (Utils.isNotEmptyText(negativeAtt.getBgColorName()) && negativeSize != null) {
                    setButtonBackground(contentView, R.id.tmnoti_negative_btn_iv, negativeSize, negativeAtt, att);
                }
            } else if (Utils.isNotEmptyText(negativeAtt.getBgColorName()) && negativeSize != null) {
                setButtonImage(contentView, R.id.tmnoti_negative_btn_iv, negativeSize, negativeAtt);
            }
        }

        ActionButtonAttribute positiveAtt = att.getPositiveAction();
        // Same background choice as the negative button, applied to the positive button's views.
        if (positiveAtt != null) {
            setButtonText(contentView, R.id.tmnoti_positive_btn, positiveAtt);
            contentView.setOnClickPendingIntent(R.id.tmnoti_positive_btn, PendingIntent.getBroadcast(context,
                    context.getResources().getInteger(R.integer.tmnoti_pending_intent_request_code),
                    NotificationPendingInentReceiver.createIntent(context, att, R.string.tmnoti_receiver_action_click_positive_button),
                    PendingIntent.FLAG_CANCEL_CURRENT));
            Pair<Integer, Integer> positiveSize = measureButton(contentView, R.id.tmnoti_positive_btn, positiveAtt.getText());
            if (Utils.isNotEmptyText(positiveAtt.getBgImageName())
                    && positiveAtt.getBgImage().exists()) { // 背景图
                setButtonScaledBitmap(contentView, R.id.tmnoti_positive_btn_iv, positiveSize, positiveAtt, att);
            } else if (positiveAtt.getBgRadius() > 0 || positiveAtt.getBgStrokeWidth() > 0 && Utils.isNotEmptyText(positiveAtt.getBgStrokeColorName())) {
                if (Utils.isNotEmptyText(positiveAtt.getBgColorName()) && positiveSize != null) {
                    setButtonBackground(contentView, R.id.tmnoti_positive_btn_iv, positiveSize, positiveAtt, att);
                }
            } else if (Utils.isNotEmptyText(positiveAtt.getBgColorName()) && positiveSize != null) {
                setButtonImage(contentView, R.id.tmnoti_positive_btn_iv, positiveSize, positiveAtt);
            }
        }

        ActionButtonAttribute logoAtt = att.getLogoAttribute();
        if (logoAtt != null) {
            // The logo uses its downloaded file for an http URL, and nothing when that file is
            // absent. Any other name is a drawable resource in this package, and unlike the
            // background, that branch has no catch around it.
            if(Utils.isHttpUrl(logoAtt.getImageName())) {
                if(logoAtt.getImage().exists()) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // Scales by target/source density. Example: a 300 px image for 480 dpi on
                    // a 320 dpi screen decodes to 200 px.
                    opt.inDensity = att.getTargetDpi();
                    // Screen and target density both come from the device, so only inDensity
                    // decides the scale.
                    opt.inScreenDensity = context.getResources().getDisplayMetrics().densityDpi;
                    opt.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(logoAtt.getImage().getAbsolutePath(), opt);
                        contentView.setImageViewBitmap(R.id.tmnoti_logo_iv, bitmap);
                    } catch (Throwable ex) {
                        TmNotiImpl.logException(ex);
                    }
                }
            } else {
                int resId = context.getResources().getIdentifier(logoAtt.getImageName(), "drawable",
                        context.getPackageName());
                contentView.setImageViewResource(R.id.tmnoti_logo_iv, resId);
            }
        }

        // setCustomContentView exists from API 24; older versions set the view with setContent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(contentView);
        } else {
            builder.setContent(contentView);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();

        // showBigPictureNotification uses the same fixed id, so any new notice replaces the one
        // currently shown.
        notificationManager.notify(context.getResources().getInteger(R.integer.tmnoti_notification_id), notification);
        TmNotiImpl.getInstance(context).logAttributeEvent(R.string.tmnoti_log_event_key_show, att);
    }

    /**
     * RemoteViews cannot be read back, so the layout is inflated locally to find the drawable the
     * layout itself gives this ImageView. That drawable is tinted with the button colour in
     * PorterDuff SRC mode, or a solid ColorDrawable is used when there is none. The result is
     * rendered at the measured button size and pushed back as a bitmap. Returns without change if
     * the layout has no such ImageView.
     */
    private void setButtonImage(RemoteViews contentView, @IdRes int buttonIvResId,
            Pair<Integer, Integer> size, ActionButtonAttribute att) throws Exception {
        // 从RemoteViews已设置的为配置ImageView中拿到图片，如果没有，则设一个纯色的
        int layoutId = contentView.getLayoutId();
        LayoutInflater inflater = LayoutInflater.from(context);
        View attachedView = inflater.inflate(layoutId, null);
        ImageView imgView = attachedView.findViewById(buttonIvResId);
        if(imgView == null) {
            return;
        }
        Drawable toDraw = imgView.getDrawable();
        if(toDraw != null) {
            toDraw.setColorFilter(att.getBgColor(), PorterDuff.Mode.SRC);
        } else {
            toDraw = new ColorDrawable(att.getBgColor());
        }
        toDraw.setBounds(0, 0, size.first, size.second);
        contentView.setImageViewBitmap(buttonIvResId, drawableToBitmap(toDraw, size.first, size.second));
    }

    /**
     * Draws a rectangle filled with the button colour, with optional rounded corners and a stroke.
     * Both are given in dp and scaled by the notice's getDensityScale.
     */
    private void setButtonBackground(RemoteViews contentView, @IdRes int buttonIvResId,
                                     Pair<Integer, Integer> size,
                                     ActionButtonAttribute att,
                                     NotiJsonAttribute attribute) throws Exception {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(att.getBgColor());
        if(att.getBgRadius() > 0) {
            // Sizes are in dp, converted with getDensityScale. Example: a 4 dp radius at scale 2.0
            // gives 8 px.
            gradientDrawable.setCornerRadius(att.getBgRadius() * attribute.getDensityScale());
        }
        if(att.getBgStrokeWidth() > 0 && Utils.isNotEmptyText(att.getBgStrokeColorName())) {
            // The stroke width is truncated to whole pixels. Example: 1.5 dp at scale 1.5 is 2.25
            // px, drawn as 2 px.
            gradientDrawable.setStroke((int)(att.getBgStrokeWidth() * attribute.getDensityScale()), att.getBgStrokeColor());
        }
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);

        // setSize makes the measured button size the drawable's intrinsic size, which the
        // one-argument drawableToBitmap then uses as the bitmap size.
        gradientDrawable.setSize(size.first, size.second);
        contentView.setImageViewBitmap(buttonIvResId, drawableToBitmap(gradientDrawable));
    }

    /**
     * Decodes the button's downloaded image scaled by target density, then stretches it to exactly
     * the measured button size, with filtering and no regard for aspect ratio. Any failure, such
     * as a null size or an undecodable file, is logged and leaves the ImageView unchanged.
     */
    private void setButtonScaledBitmap(RemoteViews contentView, @IdRes int buttonIvResId,
                                       Pair<Integer, Integer> size, ActionButtonAttribute att, NotiJsonAttribute attribute) {
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inDensity = attribute.getTargetDpi();
            opt.inScreenDensity = context.getResources().getDisplayMetrics().densityDpi;
            opt.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            Bitmap originalBitmap = BitmapFactory.decodeFile(
                    att.getBgImage().getAbsolutePath(), opt);
            Bitmap bitmap = Bitmap.createScaledBitmap(originalBitmap, size.first, size.second, true);
            contentView.setImageViewBitmap(buttonIvResId, bitmap);
        } catch (Throwable ex) {
            TmNotiImpl.logException(ex);
        }
    }

    /**
     * Text is always set. Colour is set only when a colour name is given, and size only when above
     * 0, in sp.
     */
    private void setButtonText(RemoteViews contentView, @IdRes int buttonTvResId,
            ActionButtonAttribute att) {
        contentView.setTextViewText(buttonTvResId, att.getText());
        if (Utils.isNotEmptyText(att.getTextColorName())) {
            contentView.setTextColor(buttonTvResId, att.getTextColor());
        }
        if (att.getTextSize() > 0.0F) {
            contentView.setTextViewTextSize(buttonTvResId,
                    TypedValue.COMPLEX_UNIT_SP, att.getTextSize());
        }
    }

    /**
     * Inflates a fresh copy of the notification layout, sets the button text and measures it with
     * AT_MOST the screen size. The result is the button's wrap size in pixels, capped by the
     * screen. Example: on a 1080 x 2340 screen a long label measures at most 1080 px wide. Returns
     * null when the layout has no such button.
     */
    private Pair<Integer, Integer> measureButton(RemoteViews contentView, @IdRes int buttonTvResId,
            String buttonText) {
        // 测量设置文字后按钮的尺寸
        int layoutId = contentView.getLayoutId();
        LayoutInflater inflater = LayoutInflater.from(context);
        View attachedView = inflater.inflate(layoutId, null);
        Button button = attachedView.findViewById(buttonTvResId);
        if(button == null) {
            return null;
        }
        button.setText(buttonText);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(widthPixels, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(heightPixels, View.MeasureSpec.AT_MOST);
        button.measure(widthSpec, heightSpec);

        int buttonWidth = button.getMeasuredWidth();
        int buttonHeight = button.getMeasuredHeight();
        return Pair.create(buttonWidth, buttonHeight);
    }

    /**
     * Uses the drawable's intrinsic size. A drawable without one reports -1, and
     * Bitmap.createBitmap then throws IllegalArgumentException.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) throws Exception {
        return drawableToBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * ARGB_8888 keeps transparency, so areas outside a rounded shape stay see-through. The
     * drawable's bounds are reset to the full bitmap before drawing.
     */
    public static Bitmap drawableToBitmap (Drawable drawable, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Unlike canShow, which stops at the first missing image, this posts a download message for
     * every remote image not yet on disk: background, main image, each button background and the
     * logo. Each message carries the whole notice, and nothing is shown or blocked here.
     */
    public void fetchMissingImages(NotiJsonAttribute attribute) throws Exception {
        MessageHandler messageHandler = TmNotiImpl.getInstance(context).getMessageHandler();

        if (Utils.isHttpUrl(attribute.getBgImage())
                && !attribute.getBgImageFile().exists()) {
            messageHandler.postMessageWithObject(R.integer.tmnoti_msg_fetch_noti_bgimg, attribute);
        }

        if (Utils.isHttpUrl(attribute.getImage())
                && !attribute.getFetchedImgFile().exists()) {
            messageHandler.postMessageWithObject(R.integer.tmnoti_msg_fetch_noti_img, attribute);
        }

        ActionButtonAttribute negativeAtt = attribute.getNegativeAction();
        if (negativeAtt != null) {
            if (Utils.isHttpUrl(negativeAtt.getBgImageName())
                    && !negativeAtt.getBgImage().exists()) {
                messageHandler.postMessageWithObject(
                        R.integer.tmnoti_msg_fetch_negative_button_bgimg, attribute);
            }
        }
        ActionButtonAttribute positiveAtt = attribute.getPositiveAction();
        if (positiveAtt != null) {
            if (Utils.isHttpUrl(positiveAtt.getBgImageName())
                    && !positiveAtt.getBgImage().exists()) {
                messageHandler.postMessageWithObject(
                        R.integer.tmnoti_msg_fetch_positive_button_bgimg, attribute);
            }
        }

        ActionButtonAttribute logoAtt = attribute.getLogoAttribute();
        if (logoAtt != null) {
            if (Utils.isHttpUrl(logoAtt.getImageName())
                    && !logoAtt.getImage().exists()) {
                messageHandler.postMessageWithObject(R.integer.tmnoti_msg_fetch_logo, attribute);
            }
        }
    }

    /**
     * Shares showNotification's setup up to the intents, but uses the system layout with
     * BigPictureStyle instead of a custom view. The picture serves as the collapsed large icon and
     * as the expanded picture, and bigLargeIcon(null) hides the large icon while expanded.
     */
    public void showBigPictureNotification(NotiJsonAttribute att) throws Exception {
        long lastShowTime = TmNotiImpl.getInstance(context).getConfig().getShowNotificationTime();
        if (att.isWithinInterval(lastShowTime)) {
            return;
        }
        TmNotiImpl.getInstance(context).getConfig().onNotificationShown(att);

        long[] vibratePattern = {0, 500};
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification.Builder builder;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = context.getString(R.string.tmnoti_notification_tmnoti_channel_id);
            String channelName = context.getString(R.string.tmnoti_notification_tmnoti_channel_name);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setVibrationPattern(vibratePattern);
            channel.setLightColor(Color.GREEN);
            channel.enableLights(true);
            channel.enableLights(true);
            channel.setSound(ringtoneUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
            builder.setSound(ringtoneUri);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setShowWhen(false);
            builder.setVibrate(vibratePattern);
        }

        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setAutoCancel(true).setOngoing(false).setWhen(0).setPriority(Notification.PRIORITY_HIGH).
                setLights(Color.GREEN, 1000, 100);

        int smallIconRes = TmNotiImpl.getInstance(context).getInitCallback().getSmallIconRes(att);
        builder.setSmallIcon(smallIconRes);
        Icon smallIcon = TmNotiImpl.getInstance(context).getInitCallback().getSmallIcon(att);
        if(smallIcon != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setSmallIcon(smallIcon);
        }

        builder.setContentTitle(att.getTitle());
        builder.setContentText(att.getDetail());

        Intent clickNotificationIntent = NotificationPendingInentReceiver.createIntent(
                context, att, R.string.tmnoti_receiver_action_click_notification);
        builder.setContentIntent(PendingIntent.getBroadcast(context,
                context.getResources().getInteger(R.integer.tmnoti_pending_intent_request_code),
                clickNotificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT));

        Intent deleteNotificationIntent = NotificationPendingInentReceiver.createIntent(
                context, att, R.string.tmnoti_receiver_action_delete_notification);
        builder.setDeleteIntent(PendingIntent.getBroadcast(context,
                context.getResources().getInteger(R.integer.tmnoti_pending_intent_request_code),
                deleteNotificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT));

        Intent fullScreenIntent = NotificationPendingInentReceiver.createIntent(
                context, att, R.string.tmnoti_receiver_action_full_screen_notification);
        builder.setFullScreenIntent(PendingIntent.getBroadcast(context,
                context.getResources().getInteger(R.integer.tmnoti_pending_intent_request_code),
                fullScreenIntent,
                PendingIntent.FLAG_CANCEL_CURRENT), true);

        // Without an image, or when a remote image has not been downloaded yet, the notification
        // is posted with title and text only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && Utils.isNotEmptyText(att.getImage())) {
            Notification.BigPictureStyle notificationStyle = new Notification.BigPictureStyle(builder);

            if(Utils.isHttpUrl(att.getImage())) {
                if(att.getFetchedImgFile().exists()) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPreferredConfig = Bitmap.Config.RGB_565; //表示16位位图 565代表对应三原色占的位数
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(att.getFetchedImgFile().getAbsolutePath(), opt);
                        builder.setLargeIcon(bitmap);
                        notificationStyle.bigPicture(bitmap);
                        notificationStyle.bigLargeIcon((Bitmap) null);

                        builder.setStyle(notificationStyle);
                    } catch (Throwable ex) {
                        TmNotiImpl.logException(ex);
                    }
                }
            } else {
                // Non-URL images are drawable resource names in this package. Anything thrown
                // while decoding or styling is logged, and the notification still goes out.
                int resId = context.getResources().getIdentifier(att.getImage(), "drawable",
                        context.getPackageName());
                try {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                    builder.setLargeIcon(bitmap);
                    notificationStyle.bigPicture(bitmap);
                    notificationStyle.bigLargeIcon((Bitmap) null);

                    builder.setStyle(notificationStyle);
                } catch(Throwable ex) {
                    TmNotiImpl.logException(ex);
                }
            }
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();

        notificationManager.notify(context.getResources().getInteger(R.integer.tmnoti_notification_id), notification);
        TmNotiImpl.getInstance(context).logAttributeEvent(R.string.tmnoti_log_event_key_show, att);
    }
}
