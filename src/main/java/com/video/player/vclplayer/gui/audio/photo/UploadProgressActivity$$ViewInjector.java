/*
 * Binds UploadProgressActivity's view fields to their layout views by id and clears them again.
 * inject casts each found view to its field's type, and reset sets every field back to null.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.widget.SwipeRefreshLayout;

public class UploadProgressActivity$$ViewInjector {
  /**
   * Each findRequiredView call is given a field description that is reported if that id is not
   * found in source.
   */
  public static void inject(final ButterKnife.Finder finder, final UploadProgressActivity target, Object source) {
    target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.pb_upload, "field 'pbUpload'");
    target.topImage = (ImageView) finder.findRequiredView(source, R.id.iv_upload_top, "field 'ivUploadTop'");
    target.listView = (RecyclerView) finder.findRequiredView(source, R.id.list_uploading, "field 'mRv'");
    target.refreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.refreshLayout_uploading, "field 'refresh'");
    target.leftCountText = (TextView) finder.findRequiredView(source, R.id.left_count, "field 'leftCount'");
    target.progressLayout = (LinearLayout) finder.findRequiredView(source, R.id.progress_upload, "field 'progressUpload'");
    target.finishLayout = (LinearLayout) finder.findRequiredView(source, R.id.finish_upload, "field 'finishUpload'");
    target.resultText = (TextView) finder.findRequiredView(source, R.id.finish_result, "field 'resultFinish'");
  }

  public static void reset(UploadProgressActivity target) {
    target.progressBar = null;
    target.topImage = null;
    target.listView = null;
    target.refreshLayout = null;
    target.leftCountText = null;
    target.progressLayout = null;
    target.finishLayout = null;
    target.resultText = null;
  }
}
