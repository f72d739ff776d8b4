/*
 * Fills a HeaderViewHolder's three view fields from its row view through ButterKnife's Finder, and
 * reset sets the same fields back to null so the holder stops referencing those views.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

public class UploadAdapter$HeaderViewHolder$$ViewInjector {
  /**
   * Binds the date header of photo_title_upload; findRequiredView throws if an id is missing.
   */
  public static void inject(final ButterKnife.Finder finder, final UploadAdapter.HeaderViewHolder target, Object source) {
    target.dateText = (TextView) finder.findRequiredView(source, R.id.data, "field 'dateText'");
    target.headerLayout = (FrameLayout) finder.findRequiredView(source, R.id.title_upload, "field 'headerLayout'");
    // divider is a plain View field, so no cast is needed.
    target.divider = finder.findRequiredView(source, R.id.divder_upload, "field 'divider'");
  }

  public static void reset(UploadAdapter.HeaderViewHolder target) {
    target.dateText = null;
    target.headerLayout = null;
    target.divider = null;
  }
}
