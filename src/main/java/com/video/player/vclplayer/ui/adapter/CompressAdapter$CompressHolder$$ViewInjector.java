/*
 * Fills the four view fields of a CompressAdapter.CompressHolder from an inflated row, which
 * ButterKnife runs when the holder calls ButterKnife.inject, and nulls them again on reset.
 */
package com.video.player.vclplayer.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

public class CompressAdapter$CompressHolder$$ViewInjector {
  /**
   * Each id must exist in source or the lookup fails, and the quoted field name appears only in
   * that failure message.
   */
  public static void inject(ButterKnife.Finder finder, final com.video.player.vclplayer.ui.adapter.CompressAdapter.CompressHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'mIvPic'");
    target.thumbnail = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_size, "field 'mTvSize'");
    target.sizeText = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'mTvDuration'");
    target.durationText = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
    target.moreButton = (ImageView) view;
  }

  /**
   * After this the holder has no views until inject runs again.
   */
  public static void reset(com.video.player.vclplayer.ui.adapter.CompressAdapter.CompressHolder target) {
    target.thumbnail = null;
    target.sizeText = null;
    target.durationText = null;
    target.moreButton = null;
  }
}
