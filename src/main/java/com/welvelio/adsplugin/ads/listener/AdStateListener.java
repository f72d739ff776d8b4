/*
 * Base class for optional ad callbacks. Every method has an empty body, so a subclass overrides
 * only the events it cares about and the rest do nothing. Shown and clicked events come in
 * variants that carry an index, an info string, a name or a package name.
 */
package com.welvelio.adsplugin.ads.listener;

import android.view.ViewGroup;

import com.welvelio.adsplugin.ads.AdType;

/**
 * Ad state listener
 */
public abstract class AdStateListener {
    public void onAdViewShown(ViewGroup adView) {
    }
    public void onAdShown(AdType type,int index) {
    }
    public void onAdShownWithInfo(AdType type,int index,String info) {
    }
    public void onAdShownWithName(AdType type,String adName) {
    }

    public void onAdShownWithDetails(AdType type,String adName,String packageName) {
    }

    public void onAdViewHidden(ViewGroup adView) {
    }

    public void onAdClicked(AdType type,int index) {
    }
    public void onAdClickedWithInfo(AdType type,int index,String info) {
    }
    public void onAdLoadFailed(AdType type,String error) {
    }
    public void onAdLoaded(AdType type,int index) {
    }

    public void onAdClosed(AdType type,int index) {
    }
}
