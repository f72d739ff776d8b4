/*
 * Binds and clears the check icon of delete_adapter.ViewHolder: inject looks up the required view
 * by its id and casts it, and reset sets the field back to null.
 */
package com.video.player.vclplayer.gui;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

public class delete_adapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final delete_adapter.ViewHolder target, Object source) {
    target.checkIcon = (ImageView) finder.findRequiredView(source, R.id.check_video1, "field 'checkVideo1'");
  }

  public static void reset(delete_adapter.ViewHolder target) {
    target.checkIcon = null;
  }
}
