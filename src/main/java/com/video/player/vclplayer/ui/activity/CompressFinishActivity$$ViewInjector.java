/*
 * Binds the nine views that CompressFinishActivity reads, looking each one up by id through the
 * ButterKnife finder, which fails with the quoted field name when a required id is absent. reset
 * clears the same fields to null.
 */
package com.video.player.vclplayer.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.ui.view.MyProgressBar;

public class CompressFinishActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CompressFinishActivity target, Object source) {
    // inject must run before any of these fields is read. CompressFinishActivity calls
    // ButterKnife.inject right after setContentView and before setupToolbar and setupRecyclerView,
    // which use these fields.
    target.savedSizeView = (TextView) finder.findRequiredView(source, R.id.tv_compress_size, "field 'mTvCompressSize'");
    target.originalProgress = (ProgressBar) finder.findRequiredView(source, R.id.pb_original, "field 'mPbOriginal'");
    target.originalSizeView = (TextView) finder.findRequiredView(source, R.id.tv_origin, "field 'mTvOrigin'");
    target.deleteButton = (ImageView) finder.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete'");
    target.compressProgress = (MyProgressBar) finder.findRequiredView(source, R.id.pb_compress, "field 'mPbCompress'");
    target.compressedSizeView = (TextView) finder.findRequiredView(source, R.id.tv_compress, "field 'mTvCompress'");
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.rv_compress_finish, "field 'mRvCompressFinish'");
    target.viewButton = (TextView) finder.findRequiredView(source, R.id.tv_view, "field 'mTvView'");
    target.originalLayout = (LinearLayout) finder.findRequiredView(source, R.id.ll_original, "field 'mLlOriginal'");
  }

  /**
   * Every field assigned in inject is nulled here, so after reset any access to them in the
   * activity throws NullPointerException.
   */
  public static void reset(CompressFinishActivity target) {
    target.savedSizeView = null;
    target.originalProgress = null;
    target.originalSizeView = null;
    target.deleteButton = null;
    target.compressProgress = null;
    target.compressedSizeView = null;
    target.recyclerView = null;
    target.viewButton = null;
    target.originalLayout = null;
  }
}
