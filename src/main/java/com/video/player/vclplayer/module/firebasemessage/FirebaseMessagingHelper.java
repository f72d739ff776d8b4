/*
 * Shows a local notification for one randomly chosen video from a fetched feed.
 * showRandomFeedNotification asks GrabVideoRssFeedHelper for up to feedLimit items, picks one at
 * random, converts it to a VideoRssFeedEntity and passes it to notifyWithThumbnail. That method
 * loads the entity's thumbnail through Glide and substitutes a random bundled picture when loading
 * fails. postNotification then builds a custom-layout notification; tapping it opens a video
 * screen for that item. One shared instance is reached through getInstance, and it holds no state
 * besides the fixed feed limit.
 */
package com.video.player.vclplayer.module.firebasemessage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.app.AppSetting;
import com.video.player.vclplayer.gui.audio.funnyvideos2.FunnyVideoActivity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.GrabVideoRssFeedHelper;
import com.video.player.vclplayer.gui.audio.funnyvideos2.RelatedVideoActivity2;
import com.video.player.vclplayer.gui.audio.funnyvideos2.VideoRssFeedEntity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.YouTubeAPIResultItem;
import com.video.player.vclplayer.module.firebasemessage.convert.VideoRssFeedEntityConvert;
import com.video.player.vclplayer.util.AnalysisUtils;
import com.video.player.vclplayer.util.TCommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

public class FirebaseMessagingHelper {
    /**
     * Fixed at 100 and passed as the last argument of every grabVideos call.
     */
    private final int feedLimit;
    /**
     * Lazily created shared instance, set once by getInstance.
     */
    private static FirebaseMessagingHelper instance;

    private FirebaseMessagingHelper() {
        feedLimit = 100;
    }


    /**
     * Double-checked creation: the outer null test skips locking once the instance exists. The
     * inner test, under the class lock, stops two threads that both saw null from each building
     * one.
     */
    public static FirebaseMessagingHelper getInstance() {
        if (instance == null) {
            synchronized (FirebaseMessagingHelper.class) {
                if (instance == null) {
                    instance = new FirebaseMessagingHelper();
                }
            }
        }
        return instance;
    }


    public void showRandomFeedNotification() {
        GrabVideoRssFeedHelper.getInstance().grabVideos(new GrabVideoRssFeedHelper.GrabVideoRssFeedResultCallback() {
            // A failed fetch is ignored, so no notification appears.
            @Override
            public void onFailed() {
            }

            @Override
            public void onResult(ArrayList<YouTubeAPIResultItem> items) {
                // Null or empty results post nothing. nextInt(size) gives an index in 0..size-1,
                // for example 0..99 for a full 100-item batch. convert returns null for an item
                // without a video id, which also ends the attempt.
                if (items != null && items.size() > 0) {
                    try {
                        VideoRssFeedEntity videoRssFeedEntity = VideoRssFeedEntityConvert.convert(items.get(new Random().nextInt(items.size())));
                        if (videoRssFeedEntity != null) {
                            // Posts with the application context rather than an activity, which is
                            // why the tap intent later carries FLAG_ACTIVITY_NEW_TASK.
                            notifyWithThumbnail(VLCApplication.getAppContext(), videoRssFeedEntity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, feedLimit);
    }

    /**
     * Loads the thumbnail asynchronously and posts from Glide's callback, so the notification
     * appears after this method returns. A null entity leaves the url empty.
     */
    public void notifyWithThumbnail(final Context context, final VideoRssFeedEntity entity) {
        String url = "";
        if (entity != null) {
            url = entity.thumbnail;
        }
        // The image is requested at 360x360 pixels. notification_woman is the error drawable that
        // Glide hands to onLoadFailed.
        Glide.with(context).load(url).asBitmap().override(360, 360)
                .error(R.drawable.notification_woman)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap>
                            glideAnimation) {
                        postNotification(context, resource, entity);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // One of six bundled pictures is picked uniformly. nextInt(6) yields 0..5;
                        // for example, 2 selects notification_man.
                        int[] resDrawables = new int[]{R.drawable.notification_child,
                                R.drawable.notification_woman, R.drawable.notification_man,
                                R.drawable.notification_dog, R.drawable.notification_food,
                                R.drawable.notification_game};
                        int randomIndex = new Random().nextInt(resDrawables.length);
                        Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                                resDrawables[randomIndex]);
                        postNotification(context, defaultBitmap, entity);
                    }
                });
    }

    /**
     * Builds and posts the notification for one entity. Everything runs inside one try, so any
     * exception, such as from a null data or link, is printed and leaves neither a notification
     * nor a push-count increment.
     */
    private void postNotification(Context context, Bitmap bitmap, VideoRssFeedEntity data) {
        try {
            Intent intent;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            String link = data.link;
            String videoId = link.substring(link.lastIndexOf("=") + 1);
            YouTubeAPIResultItem item = new YouTubeAPIResultItem(videoId, data.title,
                    data.description, data.thumbnail);
            // Both branches pass the same item under the key entity; only the target screen
            // depends on whether the YouTube app is installed.
            if (TCommonUtils.isAppInstalled("com.google.android.youtube")) {
                intent = new Intent(context, RelatedVideoActivity2.class);
                intent.putExtra("entity", item);
            } else {
                intent = new Intent(context, FunnyVideoActivity.class);
                intent.putExtra("entity", item);
            }
            intent.putExtra("where", "notification");
            // Starting an activity from a non-activity context, such as the application context
            // passed in here, requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Ids fall in 0..9999. A post that draws an id still on screen replaces that
            // notification; the id is also the request code, so each post keeps its own video.
            int id = (new Random()).nextInt(10000);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            builder.setLargeIcon(bitmap);

            // The custom layout shows the same bitmap, the title, the description and the post
            // time.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.cloud_notification);
            remoteViews.setImageViewBitmap(R.id.iv_icon_cloud, bitmap);
            remoteViews.setTextViewText(R.id.tv_name_cloud, "" + data.title);
            remoteViews.setTextViewText(R.id.tv_message_cloud, "" + data.description);
            remoteViews.setTextViewText(R.id.tv_time_cloud, formatTime(System.currentTimeMillis()));
            builder.setContent(remoteViews);
            builder.setSmallIcon(R.drawable.ic_small);
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            // Tapping dismisses the notification. setShowWhen(false) leaves the time to the
            // layout's own time field.
            Notification notification = builder.setAutoCancel(true).setOngoing(false).setShowWhen(false).build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService
                    (Context.NOTIFICATION_SERVICE);
            notificationManager.notify(id, notification);
            // Counts only notifications that reached notify, since any earlier exception skips
            // this step.
            AppSetting.setPushCount(AppSetting.getPushCount() + 1);
            AnalysisUtils.logEvent("云推送","推送成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats a millisecond timestamp as 24-hour hours and minutes in the default time zone, for
     * example 14:05.
     */
    private static String formatTime(long currentTimeMillis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(currentTimeMillis);
    }
}
