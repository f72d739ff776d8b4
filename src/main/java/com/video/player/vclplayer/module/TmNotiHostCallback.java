/*
 * Every method ignores the attribute it receives, so all notices get the same answers. Readiness
 * checks and load requests go straight to the AdAppHelper singleton, which is looked up on each
 * call. The native calls all use slot 0 and accept any network, so the SDK checks, loads and then
 * shows one shared native ad. Only the application context is kept, so a long-lived callback never
 * holds an activity.
 */
package com.video.player.vclplayer.module;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soltator.tmnoti.TmNotiInitCallback;
import com.video.player.vclplayer.R;
import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.AdNetwork;

import java.util.concurrent.TimeUnit;

/**
 * The app's side of the notice SDK: the ads of a notice dialog come from the ad plugin, the
 * active days are the days since install, and notices use the app's notification icon.
 */
public class TmNotiHostCallback implements TmNotiInitCallback {
    /**
     * The single native slot that readiness, loading and display must share, so the ad that was
     * loaded is the one shown.
     */
    private static final int NATIVE_AD_POSITION = 0;
    /**
     * Label passed to addNativeView with each native view.
     */
    private static final String AD_NAME = "tmnoti";

    private final Context context;

    public TmNotiHostCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    private AdAppHelper ads() {
        return AdAppHelper.getInstance(context);
    }

    @Override
    public boolean isInterstitialAdReady(@NonNull TmNotiAttribute attribute) {
        return ads().isFullAdLoaded();
    }

    @Override
    public boolean isNativeAdReady(@NonNull TmNotiAttribute attribute) {
        return ads().isNativeLoaded(NATIVE_AD_POSITION, AdNetwork.FLAG_ALL);
    }

    @Override
    public void loadInterstitialAd(@NonNull TmNotiAttribute attribute) {
        ads().loadFullAd();
    }

    @Override
    public void loadNativeAd(@NonNull TmNotiAttribute attribute) {
        ads().loadNative(NATIVE_AD_POSITION);
    }

    @Override
    public void loadNativeAd(@NonNull TmNotiAttribute attribute, int heightDp, @NonNull FrameLayout containerView) {
        // Fills the caller's container with the slot's native ad at full width and wrapped height;
        // heightDp is passed through unchanged.
        ads().addNativeView(NATIVE_AD_POSITION, heightDp, containerView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                AD_NAME, AdNetwork.FLAG_ALL);
    }

    @Override
    public int getActiveDays(@NonNull TmNotiAttribute attribute) {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // Whole days elapsed, rounded down: an install 36 hours ago gives 1, and anything
            // under 24 hours gives 0.
            return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - installed);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the app counts as active for 0 days.
            return 0;
        }
    }

    @Override
    public int getSmallIconRes(@NonNull TmNotiAttribute attribute) {
        return R.drawable.ic_small;
    }

    @Override
    public Icon getSmallIcon(@NonNull TmNotiAttribute attribute) {
        return null;
    }

    /**
     * The app places no functional notices that wait for this.
     */
    @Override
    public void notifyFunctional(@NonNull TmNotiAttribute attribute) {
    }
}
