/*
 * Wires the two buttons of ChooseActivity's layout; both listeners pass on the clicked view rather
 * than acting themselves. findRequiredView throws when an id is missing from source, quoting the
 * method named in the description, so inject must run after the layout is in place.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.view.View;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

/**
 * Sends clicks on go_google and go_facebook to ChooseActivity.onViewClicked, which switches on the
 * view id.
 */
public class ChooseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChooseActivity target, Object source) {
    View view;
    // One local is reused for both views, since only their listeners are kept.
    view = finder.findRequiredView(source, R.id.go_google, "method 'onViewClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onViewClicked(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.go_facebook, "method 'onViewClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onViewClicked(clicked);
        }
      });
  }

  /**
   * No fields are bound; the click listeners stay on the views.
   */
  public static void reset(ChooseActivity target) {
  }
}
