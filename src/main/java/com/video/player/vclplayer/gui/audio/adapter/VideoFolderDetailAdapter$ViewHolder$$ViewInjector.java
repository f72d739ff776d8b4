/*
 * Binds the thumbnail, size and time fields of VideoFolderDetailAdapter.ViewHolder to views in the
 * row by ID, and reset sets all three back to null.
 */
package com.video.player.vclplayer.gui.audio.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

public class VideoFolderDetailAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.video.player.vclplayer.gui.audio.adapter.VideoFolderDetailAdapter.ViewHolder target, Object source) {
    // This runs when the holder's constructor calls ButterKnife.inject. A missing ID is reported
    // with the quoted field name.
    target.thumbnail = (ImageView) finder.findRequiredView(source, R.id.iv_item_video_folder_detail_thmail, "field 'thmail'");
    target.size = (TextView) finder.findRequiredView(source, R.id.tv_item_video_folder_detail_size, "field 'size'");
    target.time = (TextView) finder.findRequiredView(source, R.id.tv_item_video_folder_detail_time, "field 'time'");
  }

  public static void reset(com.video.player.vclplayer.gui.audio.adapter.VideoFolderDetailAdapter.ViewHolder target) {
    target.thumbnail = null;
    target.size = null;
    target.time = null;
  }
}
