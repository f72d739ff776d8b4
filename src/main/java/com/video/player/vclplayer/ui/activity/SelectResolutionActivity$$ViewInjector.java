/*
 * Binds SelectResolutionActivity's five view fields: the delete-original toggle row and its icon,
 * the resolution list, the details text and the compress-now button. inject resolves each id
 * through the ButterKnife finder, which reports the quoted field name if the view is missing.
 * reset nulls all five so the activity keeps no references to the layout.
 */
package com.video.player.vclplayer.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

public class SelectResolutionActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.video.player.vclplayer.ui.activity.SelectResolutionActivity target, Object source) {
        target.deleteOriginLayout = (LinearLayout) finder.findRequiredView(source, R.id.ll_delete_origin, "field 'mLlDeleteOrigin'");
        target.deleteSelectIcon = (ImageView) finder.findRequiredView(source, R.id.iv_delete_select, "field 'mIvDeleteSelect'");
        target.resolutionList = (RecyclerView) finder.findRequiredView(source, R.id.rv_selecte, "field 'mRvSelecte'");
        target.detailsText = (TextView) finder.findRequiredView(source, R.id.tv_videos_details, "field 'mTvVideosDetails'");
        target.compressNowText = (TextView) finder.findRequiredView(source, R.id.tv_compress_now, "field 'mTvCompressNow'");
    }
    
    public static void reset(com.video.player.vclplayer.ui.activity.SelectResolutionActivity target) {
        target.deleteOriginLayout = null;
        target.deleteSelectIcon = null;
        target.resolutionList = null;
        target.detailsText = null;
        target.compressNowText = null;
    }
}
