/*
 * Binds the four views that CompressActivity uses, looking each one up by id through ButterKnife's
 * finder; the finder fails with the quoted field name when an id is missing. reset sets the same
 * fields back to null.
 */
package com.video.player.vclplayer.ui.activity;

import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.ui.view.WaveProgressView;

public class CompressActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CompressActivity target, Object source) {
    // Each cast must match the type of the view with that id in the activity_compress layout, or
    // inject throws ClassCastException.
    target.waveProgressView = (WaveProgressView) finder.findRequiredView(source, R.id.wpv_compress, "field 'mWpvCompress'");
    target.adContainer = (FrameLayout) finder.findRequiredView(source, R.id.fl_ad, "field 'mFlAd'");
    target.cancelView = (TextView) finder.findRequiredView(source, R.id.tv_cancle, "field 'mTvCancle'");
    target.progressView = (TextView) finder.findRequiredView(source, R.id.tv_progress, "field 'mTvProgress'");
  }

  public static void reset(CompressActivity target) {
    target.waveProgressView = null;
    target.adContainer = null;
    target.cancelView = null;
    target.progressView = null;
  }
}
