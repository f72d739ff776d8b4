/*
 * Enumerates the full-screen ad placements. Each pairs a name, used in analytics and by the ad
 * helper, with a remote config key whose integer value both switches the placement on and selects
 * its networks through AdNetwork. Callers load with loadAd and show later with showAd or
 * showAdCallback. Showing is skipped when the switch is off or the user is ad-free; otherwise the
 * code logs whether an ad was ready, then asks the helper to show it.
 */
package com.video.player.vclplayer.util.ad;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.AdNetwork;
import com.welvelio.adsplugin.ads.listener.ShowFullAdCallback;
import com.facebook.FacebookSdk;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.util.SharedPreferencesUtils;

public enum AdFullControl implements AdInterface {
    //枚举对象
    EnterFullAd("进入全屏", "show_enter_full", true),
    QuitFullAd("退出全屏", "show_quit_full", true),
    UploadFullAd("上传界面", "upload_full", true),
    LockVideoFullAd("LockVideo界面", "lock_video_full", true),
    ChooseFullAd("选择界面", "choose_ad_full", true),
    CompressionFullAd("压缩界面", "compression_ad_full", true),
    PlayFullAd("播放界面", "play_ad_full", true),
    PlayExitFullAd("播放退出界面", "play_exit_ad_full", true),
    DeleteSimilarFullAd("删除相似图片", "delete_similer_full", true),
    ;


    /**
     * Sent as the label of the readiness events and passed to the helper when showing.
     */
    String mAdName;
    String mAdSwitch;
    Boolean mIsDebug;


    AdFullControl(String adName, String adSwitch, boolean isDebug) {
        mAdName = adName;
        mAdSwitch = adSwitch;
        // The isDebug argument is not stored, so every constant gets false and its switch and
        // networks always come from the config key.
        mIsDebug = false;
    }

    public boolean isAdSwitch() {
        if (mIsDebug) {
            return true;
        }
        return hasAdSwitchValue(mAdSwitch);
    }

    /**
     * Returns true when the switch is off, so loadAd skips loading for disabled placements.
     */
    public boolean isAdLoadedNonStrict() {
        if (isAdSwitch()) {
            return AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isFullAdLoaded(getAdNetwork());
        } else {
            return true;
        }
    }

    /**
     * Returns false when the switch is off, so callers treat a disabled placement as not ready.
     */
    public boolean isAdLoadedStrict() {
        if (isAdSwitch()) {
            return AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isFullAdLoaded(getAdNetwork());
        } else {
            return false;
        }
    }

    public void loadAd() {
        if (!isAdLoadedNonStrict()) {
            AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).loadFullAd(getAdNetwork());
        }
    }

    public void showAd() {
        if (isAdSwitch()) {
            if (SharedPreferencesUtils.isAdFree(VLCApplication.getAppContext())){
                return;
            }
            //记录广告是否准备好 埋点
            boolean status = isAdLoadedStrict();
            if (status) {
                Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("全屏广告准备好", mAdName);
            } else {
                Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("全屏广告没准备好", mAdName);
            }
            // Called whether or not the ad was reported ready; only the logged event differs.
            AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).showFullAd(getAdNetwork(), mAdName);
        }
    }

    public void showAd(@Nullable ViewGroup viewGroup, View.OnTouchListener onTouchListener) {

    }

    /**
     * The callback gets onResult(false) when the switch is off or the user is ad-free, and is otherwise
     * handed to the helper with the ad name.
     */
    public void showAdCallback(ShowFullAdCallback callback) {
        if (isAdSwitch()) {
            if (SharedPreferencesUtils.isAdFree(VLCApplication.getAppContext())){
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }
            //记录广告是否准备好 埋点
            boolean status = isAdLoadedStrict();
            if (status) {
                Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("全屏广告准备好", mAdName);
            } else {
                Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("全屏广告没准备好", mAdName);
            }
            // Uses the helper overload that takes the name and the callback but no AdNetwork,
            // unlike showAd.
            AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).showFullAd(mAdName, callback);
        } else {
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    public AdNetwork getAdNetwork() {
        if (mIsDebug) return AdNetwork.FLAG_ALL;
        // A new AdNetwork is built from the config value on each call; a missing or unparsable
        // value gives 0.
        return new AdNetwork(getAdSwitchValue(mAdSwitch));
    }
}
