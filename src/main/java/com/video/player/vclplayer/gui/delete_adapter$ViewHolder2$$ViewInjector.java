/*
 * Binds the three views of delete_adapter.ViewHolder2 by id: the date text, the delete icon and
 * the check-all icon. inject fails through findRequiredView if any of them is missing, and reset
 * nulls all three fields.
 */
package com.video.player.vclplayer.gui;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

public class delete_adapter$ViewHolder2$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final delete_adapter.ViewHolder2 target, Object source) {
    target.dataText = (TextView) finder.findRequiredView(source, R.id.data, "field 'data'");
    target.deleteIcon = (ImageView) finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
    target.checkAllIcon = (ImageView) finder.findRequiredView(source, R.id.iv_checkAll, "field 'ivCheckAll'");
  }

  public static void reset(delete_adapter.ViewHolder2 target) {
    target.dataText = null;
    target.deleteIcon = null;
    target.checkAllIcon = null;
  }
}
