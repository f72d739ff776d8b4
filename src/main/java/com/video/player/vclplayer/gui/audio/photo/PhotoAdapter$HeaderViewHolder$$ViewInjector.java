/*
 * Binds the row view of PhotoAdapter's header holder into six fields in inject and clears them in
 * reset. The quoted names in the description strings appear only in the error message and need not
 * match the Java fields, as with 'data' for dateText.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

public class PhotoAdapter$HeaderViewHolder$$ViewInjector {
  /**
   * Binds HeaderViewHolder's six views by id. Each id must exist in photo_list_item_title, because
   * findRequiredView throws otherwise, naming the field given as the last argument.
   */
  public static void inject(final ButterKnife.Finder finder, final PhotoAdapter.HeaderViewHolder target, Object source) {
    // Each cast expects the view class declared here; a view of another class under the same id
    // fails with ClassCastException.
    target.dateText = (TextView) finder.findRequiredView(source, R.id.data, "field 'data'");
    // Kept as a plain View, so no cast is needed.
    target.divider = finder.findRequiredView(source, R.id.divder_photo, "field 'divder'");
    target.checkAllIcon = (ImageView) finder.findRequiredView(source, R.id.iv_checkAll, "field 'ivCheckAll'");
    target.deleteIcon = (ImageView) finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
    target.titleContainer = (FrameLayout) finder.findRequiredView(source, R.id.title_photo, "field 'titlePhoto'");
    target.adContainer = (FrameLayout) finder.findRequiredView(source, R.id.title_ad_photo, "field 'titleAdPhoto'");
  }

  /**
   * Clears the bindings so the holder no longer refers to its views.
   */
  public static void reset(PhotoAdapter.HeaderViewHolder target) {
    target.dateText = null;
    target.divider = null;
    target.checkAllIcon = null;
    target.deleteIcon = null;
    target.titleContainer = null;
    target.adContainer = null;
  }
}
