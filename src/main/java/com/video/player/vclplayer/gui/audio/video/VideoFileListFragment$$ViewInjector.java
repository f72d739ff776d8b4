/*
 * Binds VideoFileListFragment's swipe-refresh container, video list and no-folder tip to its
 * fields by id. inject fails through the ButterKnife finder when any of the three views is
 * missing, and reset nulls them again.
 */
package com.video.player.vclplayer.gui.audio.video;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.widget.SwipeRefreshLayout;

public class VideoFileListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VideoFileListFragment target, Object source) {
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swl_video_file_list, "field 'mSwipeRefresh'");
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.rv_video_file_list, "field 'mRecyclerView'");
    target.noFolderTip = (TextView) finder.findRequiredView(source, R.id.tv_video_file_list_no_folder, "field 'noFolderTip'");
  }

  public static void reset(VideoFileListFragment target) {
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.noFolderTip = null;
  }
}
