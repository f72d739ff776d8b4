/*
 * Finds the row's check image by id, stores it in the holder's checkVideo1 field, and nulls that
 * field on reset.
 */
package com.video.player.vclplayer.gui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

public class DeleteAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DeleteAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.check_video1, "field 'checkVideo1'");
    target.checkVideo1 = (ImageView) view;
  }

  public static void reset(DeleteAdapter.ViewHolder target) {
    target.checkVideo1 = null;
  }
}
