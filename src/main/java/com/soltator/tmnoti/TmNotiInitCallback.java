package com.soltator.tmnoti;

import android.graphics.drawable.Icon;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

/**
 * 初始化进行时的回调接口
 */
public interface TmNotiInitCallback {

    /**
     * Whether the interstitial ad a dialog notice asks for (ad_style) is loaded.
     */
    boolean isInterstitialAdReady(@NonNull TmNotiAttribute attribute);

    /**
     * Whether the native ad a dialog notice asks for (ad_style) is loaded.
     */
    boolean isNativeAdReady(@NonNull TmNotiAttribute attribute);

    void loadInterstitialAd(@NonNull TmNotiAttribute attribute);

    void loadNativeAd(@NonNull TmNotiAttribute attribute);

    /**
     * 调用此方法填充定制自定义View,宿主必须在此方法中实现自定View逻辑
     */
    void loadNativeAd(@NonNull TmNotiAttribute attribute, int heightDp, @NonNull FrameLayout containerView);

    /**
     * The user's active days, compared with the notice's inactive_day.
     */
    int getActiveDays(@NonNull TmNotiAttribute attribute);

    /**
     * 获取需要在notification中显示的 icon id，需要开发者自行提供
     * @param attribute 属性，见 {@link TmNotiAttribute}
     * @return 通知中的icon图标
     * */
    @DrawableRes
    int getSmallIconRes(@NonNull TmNotiAttribute attribute);

    /**
     * 获取需要在Dialog或通知中显示的 icon ，需要开发者自行提供
     * @param attribute 属性，见 {@link TmNotiAttribute}
     * @return 对话框图标
     * */
    @Nullable
    Icon getSmallIcon(@NonNull TmNotiAttribute attribute);

    /**
     * A functional notice placed by the host is to be shown.
     */
    void notifyFunctional(@NonNull TmNotiAttribute attribute);

    /**
     * TmNoti的通知属性
     */
    public interface TmNotiAttribute {

        /**
         * 获取通知id
         */
        @NonNull
        String getNoticeId();

        /**
         * 获取提示对应的消息key名
         * @return 可以根据此值，识别不同的提示业务
         */
        @Nullable
        String getMsgName();
    }
}
