/*
 * Binds ManageScanListActivity's toolbar and recyclerView fields to views looked up by ID in the
 * given source, and reset clears both fields again.
 */
package com.video.player.vclplayer.gui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

public class ManageScanListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.video.player.vclplayer.gui.ManageScanListActivity target, Object source) {
    // findRequiredView fails when the ID is absent, and the quoted field name is used in its error
    // message.
    target.toolbar = (android.support.v7.widget.Toolbar) finder.findRequiredView(source, R.id.main_toolbar, "field 'mainToolbar'");
    target.recyclerView = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, R.id.rv_video_list, "field 'rvVideoList'");
  }

  public static void reset(com.video.player.vclplayer.gui.ManageScanListActivity target) {
    target.toolbar = null;
    target.recyclerView = null;
  }
}
