/*
 * Binds the share, delete and add-to-privacy-folder rows of BottomSelectActionFragment's layout to
 * its fields by id. inject fails through the ButterKnife finder when any of the three views is
 * missing, and reset sets the same fields back to null.
 */
package com.video.player.vclplayer.gui.audio.video;

import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

public class BottomSelectActionFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BottomSelectActionFragment target, Object source) {
    target.shareLayout = (LinearLayout) finder.findRequiredView(source, R.id.ll_bottom_share, "field 'share'");
    target.deleteLayout = (LinearLayout) finder.findRequiredView(source, R.id.ll_bottom_delete, "field 'delete'");
    target.addToPrivacyFolderLayout = (LinearLayout) finder.findRequiredView(source, R.id.ll_bottom_add_to_privacy_folder, "field 'addToPrivacyFolder'");
  }

  public static void reset(BottomSelectActionFragment target) {
    target.shareLayout = null;
    target.deleteLayout = null;
    target.addToPrivacyFolderLayout = null;
  }
}
