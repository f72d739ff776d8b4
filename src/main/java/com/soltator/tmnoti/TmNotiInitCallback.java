package com.soltator.tmnoti;

import android.graphics.drawable.Icon;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.widget.FrameLayout;

/**
 * 初始化进行时的回调接口
 */
public interface TmNotiInitCallback {

    /**
     * 当前气泡或对话框已经展示
     * @param attribute 属性，见 {@link TmNotiAttribute}
     * */
    void onShow(@NonNull TmNotiAttribute attribute);

    /**
     * 调用此方法填充定制自定义View,宿主必须在此方法中实现自定View逻辑
     */
    void fillView(@NonNull TmNotiAttribute attribute, @Size int viewSizePx, @NonNull FrameLayout containerView);

    /**
     * 在处理通知之前先询问是否可以处理
     * @param attribute 属性，见 {@link TmNotiAttribute}
     * @return true 表示可以处理，否则将不处理
     */
    boolean canShow(@NonNull TmNotiAttribute attribute);

    /**
     * 当前气泡或对话框已经被关闭
     * @param attribute 属性，见 {@link TmNotiAttribute}
     * */
    void onDismiss(@NonNull TmNotiAttribute attribute);

    /**
     * 气泡或通知显示期间，是否允许以滑动的方式关闭
     * @param attribute 属性，见 {@link TmNotiAttribute}
     * @return true 可以滑动关闭
     * */
    boolean isDismissable(@NonNull TmNotiAttribute attribute);


    /**
     * 气泡或通知点击行为
     * @param attribute 属性，见 {@link TmNotiAttribute}
     * */
    void onClick(@NonNull TmNotiAttribute attribute);


    /**
     * 获取需要在notification中显示的 icon id，需要开发者自行提供
     * @param attribute 属性，见 {@link TmNotiAttribute}
     * @return 通知中的icon图标
     * */
    @DrawableRes
    int getIconRes(@NonNull TmNotiAttribute attribute);

    /**
     * 获取需要在Dialog或通知中显示的 icon ，需要开发者自行提供
     * @param attribute 属性，见 {@link TmNotiAttribute}
     * @return 对话框图标
     * */
    @Nullable
    Icon getIcon(@NonNull TmNotiAttribute attribute);

    /**
     * 点击了对话框的按钮
     * @param attribute 属性，见 {@link TmNotiAttribute}
     * */
    void onEnter(@NonNull TmNotiAttribute attribute);

    /**
     * 获取当前通知将要展示的样式
     * @param attribute 属性，见 {@link TmNotiAttribute}
     * */
    int getStyle(@NonNull TmNotiAttribute attribute);

    /**
     * TmNoti的通知属性
     */
    public interface TmNotiAttribute {

        /**
         * 获取通知id
         */
        @NonNull
        String getId();

        /**
         * 获取提示对应的消息key名
         * @return 可以根据此值，识别不同的提示业务
         */
        @Nullable
        String getMsgName();
    }
}
