/*
 * Stand-in for the ad plug-in's NativeAdContainer, the view that the ad service wraps each native
 * ad in before adding it to a slot's container. The ad service is not rebuilt here (its stand-in
 * AdAppHelper has no ad), so this is a plain FrameLayout.
 */
package com.welvelio.adsplugin.views;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
