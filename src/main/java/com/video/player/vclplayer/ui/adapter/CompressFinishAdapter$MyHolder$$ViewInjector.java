/*
 * Fills the thumbnail, both size labels and the progress bar of a CompressFinishAdapter.MyHolder
 * from an inflated row when the holder calls ButterKnife.inject, and nulls them on reset.
 */
package com.video.player.vclplayer.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

public class CompressFinishAdapter$MyHolder$$ViewInjector {
  /**
   * Each id must exist in source or the lookup fails, and the quoted field names appear only in
   * that error message.
   */
  public static void inject(ButterKnife.Finder finder, final com.video.player.vclplayer.ui.adapter.CompressFinishAdapter.MyHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'mIvPic'");
    target.thumbnail = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_before_size, "field 'mTvBeforeSize'");
    target.beforeSizeText = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_after_size, "field 'mTvAfterSize'");
    target.afterSizeText = (TextView) view;
    view = finder.findRequiredView(source, R.id.pb_compress, "field 'mPbCompress'");
    target.progressBar = (ProgressBar) view;
  }

  /**
   * Leaves the holder without views until inject runs again.
   */
  public static void reset(com.video.player.vclplayer.ui.adapter.CompressFinishAdapter.MyHolder target) {
    target.thumbnail = null;
    target.beforeSizeText = null;
    target.afterSizeText = null;
    target.progressBar = null;
  }
}
