/*
 * inject fills eight view fields of UploadActivity from source and sets one click listener; reset
 * clears those fields again. Every lookup goes through findRequiredView, so a missing id throws
 * with the field or method quoted in the description, and a view of the wrong class fails at its
 * cast. inject therefore has to run after the activity's layout is in place.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.widget.SwipeRefreshLayout;

/**
 * Binds the views of activity_upload and sends clicks on the send button to
 * UploadActivity.onSendClicked.
 */
public class UploadActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UploadActivity target, Object source) {
    View view;
    target.uploadList = (RecyclerView) finder.findRequiredView(source, R.id.rv_upload, "field 'uploadList'");
    // The cast targets the app's own SwipeRefreshLayout class, not the support-library one, so the
    // layout must use that class.
    target.refreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.refreshLayout_upload, "field 'refreshLayout'");
    target.selectCount = (TextView) finder.findRequiredView(source, R.id.tv_select_count, "field 'selectCount'");
    target.hintText = (TextView) finder.findRequiredView(source, R.id.tv_upload_hint, "field 'hintText'");
    target.contentLayout = (LinearLayout) finder.findRequiredView(source, R.id.ll_upload_content, "field 'contentLayout'");
    target.emptyLayout = (LinearLayout) finder.findRequiredView(source, R.id.ll_upload_empty, "field 'emptyLayout'");
    target.footerLayout = (LinearLayout) finder.findRequiredView(source, R.id.ll_upload_footer, "field 'footerLayout'");
    target.loadingLayout = (LinearLayout) finder.findRequiredView(source, R.id.ll_upload_loading, "field 'loadingLayout'");
    // The send view itself is not stored; only its listener is set.
    view = finder.findRequiredView(source, R.id.tv_upload_send, "method 'onSendClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          // onSendClicked takes no argument, so the clicked view is discarded here.
          target.onSendClicked();
        }
      });
  }

  /**
   * Clears the view references set by inject. The click listener stays on the view.
   */
  public static void reset(UploadActivity target) {
    // The fields are nulled one by one; the views keep any state inject set on them.
    target.uploadList = null;
    target.refreshLayout = null;
    target.selectCount = null;
    target.hintText = null;
    target.contentLayout = null;
    target.emptyLayout = null;
    target.footerLayout = null;
    target.loadingLayout = null;
  }
}
