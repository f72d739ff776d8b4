/*
 * Binds PhotoViewHolder's two image views by id in inject and clears them in reset; the holder's
 * fields are assigned directly from this class, so they must stay visible to it.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

public class PhotoAdapter$PhotoViewHolder$$ViewInjector {
  /**
   * Binds the thumbnail and check icon. Both ids must exist in photo_recycler_item, or
   * findRequiredView throws.
   */
  public static void inject(final ButterKnife.Finder finder, final PhotoAdapter.PhotoViewHolder target, Object source) {
    // A view of another class under this id fails at the cast.
    target.thumbnail = (ImageView) finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.checkIcon = (ImageView) finder.findRequiredView(source, R.id.iv_check, "field 'ivCheck'");
  }

  /**
   * Nulls both fields; it does not touch the views themselves.
   */
  public static void reset(PhotoAdapter.PhotoViewHolder target) {
    target.thumbnail = null;
    target.checkIcon = null;
  }
}
