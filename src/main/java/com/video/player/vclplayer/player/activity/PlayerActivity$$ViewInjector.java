/*
 * Binds PlayerActivity's views once ButterKnife.inject runs in its onCreate after setContentView.
 * The video_player view is cast into the videoPlayer field. The previous, next and fullscreen
 * views each get a listener that forwards the clicked view to the activity's onClick, which
 * switches on the id. findRequiredView fails rather than returning null when an id is absent from
 * the layout. reset only clears videoPlayer; the click listeners stay on their views.
 */
package com.video.player.vclplayer.player.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.player.view.VideoPlayExistAdView;

public class PlayerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlayerActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_player, "field 'videoPlayer'");
    target.videoPlayer = (VideoPlayExistAdView) view;
    view = finder.findRequiredView(source, R.id.iv_previous, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_next, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.fullscreen, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  public static void reset(PlayerActivity target) {
    target.videoPlayer = null;
  }
}
