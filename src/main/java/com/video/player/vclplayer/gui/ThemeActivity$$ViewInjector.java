package com.video.player.vclplayer.gui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

/**
 * Binds the four views of activity_theme; findRequiredView fails if the layout lacks an id.
 */
public class ThemeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.video.player.vclplayer.gui.ThemeActivity target, Object source) {
    target.themeList = (RecyclerView) finder.findRequiredView(source, R.id.rv_theme, "field 'themeList'");
    target.themeImage = (ImageView) finder.findRequiredView(source, R.id.iv_theme, "field 'themeImage'");
    target.rootLayout = (LinearLayout) finder.findRequiredView(source, R.id.ll_theme_root, "field 'rootLayout'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar_theme, "field 'toolbar'");
  }

  /**
   * Clears the view references set by inject.
   */
  public static void reset(com.video.player.vclplayer.gui.ThemeActivity target) {
    target.themeList = null;
    target.themeImage = null;
    target.rootLayout = null;
    target.toolbar = null;
  }
}
