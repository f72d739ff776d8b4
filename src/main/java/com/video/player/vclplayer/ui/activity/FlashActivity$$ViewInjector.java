/*
 * Binds FlashActivity's three view fields from the inflated layout and clears them again. inject
 * looks up each id through the ButterKnife finder, which fails with an error naming the quoted
 * field when the view is absent. reset sets every field back to null.
 */
package com.video.player.vclplayer.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.ui.view.MyView;

public class FlashActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.video.player.vclplayer.ui.activity.FlashActivity target, Object source) {
        target.videoView = (MyView) finder.findRequiredView(source, R.id.mv_flash, "field 'mMvFlash'");
        target.backButton = (ImageView) finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
        target.titleView = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    }
    
    public static void reset(com.video.player.vclplayer.ui.activity.FlashActivity target) {
        target.videoView = null;
        target.backButton = null;
        target.titleView = null;
    }
}
