/*
 * Enumerates the native ad placements, each with an analytics name, a remote config key, a helper
 * slot position and a height passed to the helper. showAd(container, listener) checks the switch
 * and the ad-free setting, logs readiness and starts a load when not ready. It then shakes the
 * container and registers the enum as the container's hierarchy listener before asking the helper
 * to add its native view. The hierarchy callbacks attach the caller's touch listener to an added
 * NativeAdContainer and its children, and detach it when one is removed.
 */
package com.video.player.vclplayer.util.ad;

import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.AdNetwork;
import com.welvelio.adsplugin.views.NativeAdContainer;
import com.facebook.FacebookSdk;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.util.SharedPreferencesUtils;

public enum AdNativeControl implements ViewGroup.OnHierarchyChangeListener, AdInterface {
    //枚举对象
    PhotoCompressionNative("photo压缩界面", "photo_compression_native", 0, 180, true),
    DeleteSimilarNative("删除相似界面", "delete_similar_native", 0, 180, true),
    CompressionFinishNative("压缩完成界面", "compression_finish_native", 0, 180, true),
    SearchNative("搜索界面", "search_native", 0, 180, true),
    /**
     * Shares the search placement's config key, so both are switched and networked together; every
     * constant also uses position 0.
     */
    FunnyVideoNative("FunnyVideo界面", "search_native", 0, 180, true),
    NewsNative("新闻native", "news_native", 0, 180, true),
    HomeNative("首页native", "home_page_native", 0, 80, true),

    ;


    String mAdName;
    String mAdSwitch;
    Boolean mIsDebug;
    Integer mPosition;
    Integer mHeight;
    /**
     * Replaced on each showAd call. Enum constants are singletons, so views added later receive
     * the latest caller's listener.
     */
    View.OnTouchListener mListener;


    AdNativeControl(String adName, String adSwitch, Integer pos, Integer height, Boolean isDebug) {
        mAdName = adName;
        mAdSwitch = adSwitch;
        // isDebug is not stored, so every constant gets false and both isAdSwitch and getAdNetwork
        // depend on the config key.
        mIsDebug = false;
        mPosition = pos;
        mHeight = height;
    }

    public boolean isAdSwitch() {
        if (mIsDebug) {
            return true;
        }
        return hasAdSwitchValue(mAdSwitch);
    }

    public boolean isAdLoadedNonStrict() {
        if (isAdSwitch()) {
            return AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isNativeLoaded(mPosition, getAdNetwork());
        } else {
            return true;
        }
    }

    public boolean isAdLoadedStrict() {
        if (isAdSwitch()) {
            return AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isNativeLoaded(mPosition, getAdNetwork());
        } else {
            return false;
        }
    }

    public void loadAd() {
        if (!isAdLoadedNonStrict()) {
            AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).loadNative(mPosition, getAdNetwork());
        }
    }

    public void showAd() {

    }

    public void showAd(ViewGroup container, View.OnTouchListener onTouchListener) {
        if (!isAdSwitch() || container == null) {
            return;
        }
        if (SharedPreferencesUtils.isAdFree(VLCApplication.getAppContext())){
            return;
        }
        //记录广告是否准备好 埋点
        boolean status = isAdLoadedStrict();
        if (status) {
            Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("Native广告准备好", mAdName);
        } else {
            Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("Native广告没准备好", mAdName);
            // Only the not-ready path starts a load, and it still goes on to add the view below.
            loadAd();
        }
        //展示动画
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(container, "translationX", -20, 20, -10, 10, -5, 5, 0);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
        //ad点击事件
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mListener = onTouchListener;
        //set touch listener on added ad views
        container.setOnHierarchyChangeListener(this);
        //add view to container, any advert network view would be add to target view
        AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).addNativeView(mPosition, mHeight, container, layoutParams, mAdName, getAdNetwork());
    }

    public AdNetwork getAdNetwork() {
        if (mIsDebug) return AdNetwork.FLAG_ALL;
        return new AdNetwork(getAdSwitchValue(mAdSwitch));
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Only NativeAdContainer children get the listener. The container itself gets it only when
        // it already holds children at the moment it is added.
        if (mListener != null) {
            if (child instanceof NativeAdContainer) {
                for (int i = 0; i < ((NativeAdContainer) child).getChildCount(); i++) {
                    ((NativeAdContainer) child).getChildAt(i).setOnTouchListener(mListener);
                }
                if (((NativeAdContainer) child).getChildCount() > 0) {
                    child.setOnTouchListener(mListener);
                }
            }
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        //set native ad to setOnTouchListener(null)
        if (child instanceof NativeAdContainer) {
            // Runs whether or not mListener is set, clearing the listener on the removed container
            // and its direct children only.
            for (int i = 0; i < ((NativeAdContainer) child).getChildCount(); i++) {
                ((NativeAdContainer) child).getChildAt(i).setOnTouchListener(null);
            }
            if (((NativeAdContainer) child).getChildCount() > 0) {
                child.setOnTouchListener(null);
            }
        }
    }
}
