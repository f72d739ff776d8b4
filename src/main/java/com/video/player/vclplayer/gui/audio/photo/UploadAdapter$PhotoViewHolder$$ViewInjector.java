/*
 * Fills a PhotoViewHolder's thumbnail and check fields from its item view through ButterKnife's
 * Finder, and reset nulls both so the holder drops its view references.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

public class UploadAdapter$PhotoViewHolder$$ViewInjector {
  /**
   * Binds the thumbnail and check icon of photo_recycler_item; findRequiredView throws if an id
   * is missing.
   */
  public static void inject(final ButterKnife.Finder finder, final UploadAdapter.PhotoViewHolder target, Object source) {
    target.imageView = (ImageView) finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    // The check mark is an ImageView despite the field name checkBox, so it is cast as one.
    target.checkBox = (ImageView) finder.findRequiredView(source, R.id.iv_check, "field 'checkBox'");
  }

  public static void reset(UploadAdapter.PhotoViewHolder target) {
    target.imageView = null;
    target.checkBox = null;
  }
}
