/*
 * Fills the date header holder's three views by id from the given source and nulls them again on
 * reset.
 */
package com.video.player.vclplayer.gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

public class DeleteAdapter$ViewHolder2$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DeleteAdapter.ViewHolder2 target, Object source) {
    View view;
    // findRequiredView fails with the quoted field text if an id is absent, so all three ids must
    // exist in the header layout.
    view = finder.findRequiredView(source, R.id.data, "field 'data'");
    target.data = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
    target.ivDelete = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_checkAll, "field 'ivCheckAll'");
    target.ivCheckAll = (ImageView) view;
  }

  public static void reset(DeleteAdapter.ViewHolder2 target) {
    target.data = null;
    target.ivDelete = null;
    target.ivCheckAll = null;
  }
}
