package com.video.player.vclplayer.gui.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

/**
 * Compiler-generated class to inject views for {@link GuideOutDialog}. Call {@link #inject(ButterKnife.Finder, GuideOutDialog, Object)} to perform injection.
 */
public class GuideOutDialog$$ViewInjector
{
  /**
   * Injects views into the given {@code target} object. The specified {@code source} provides
   * access to the view hierarchy.
   */
  public static void inject(final ButterKnife.Finder finder, final GuideOutDialog target, Object source)
  {

    // All three views are required, and findRequiredView fails if an id is absent from
    // dialog_guide_out. The configured text and icon can then be applied without null checks.
    View view;

    // Field: {@link GuideOutDialog#tipIcon}
	    view = finder.findRequiredView(source, R.id.iv_tip, "field 'mIvTip'");
    	    target.tipIcon = (ImageView) view;


    // Field: {@link GuideOutDialog#titleView}
	    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    	    target.titleView = (TextView) view;


    // Field: {@link GuideOutDialog#toSetText}
	    view = finder.findRequiredView(source, R.id.tv_to_set, "field 'mTvToSet'");
    	    target.toSetText = (TextView) view;



  }

  /**
   * Runs from onDestroyView so the fields do not hold the destroyed view tree.
   */
  public static void reset(GuideOutDialog target) 
  {
    target.tipIcon = null;
    target.titleView = null;
    target.toSetText = null;
  }
}
