/*
 * Binds the five view fields of a SelecteResolutionAdapter.selectHolder to views in its item
 * layout, and clears them again. ButterKnife.inject in the holder's constructor reaches inject
 * here, and reset sets the same fields back to null.
 */
package com.video.player.vclplayer.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

public class SelecteResolutionAdapter$selectHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, SelecteResolutionAdapter.selectHolder target, Object source) {
        // findRequiredView throws when the id is absent from source; the quoted text only names
        // the field in that error message.
        target.selectedIcon = (ImageView) finder.findRequiredView(source, R.id.iv_selected, "field 'mIvSelected'");
        target.bestIcon = (ImageView) finder.findRequiredView(source, R.id.iv_best, "field 'mIvBest'");
        target.resolutionText = (TextView) finder.findRequiredView(source, R.id.tv_resolution, "field 'mTvResolution'");
        target.percentText = (TextView) finder.findRequiredView(source, R.id.tv_percent, "field 'mTvPercent'");
        target.percentSizeText = (TextView) finder.findRequiredView(source, R.id.tv_percent_size, "field 'mTvPercentSize'");
    }

    public static void reset(SelecteResolutionAdapter.selectHolder target) {
        target.selectedIcon = null;
        target.bestIcon = null;
        target.resolutionText = null;
        target.percentText = null;
        target.percentSizeText = null;
    }
}
