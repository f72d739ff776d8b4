package com.video.player.vclplayer.gui.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

/**
 * Compiler-generated class to inject views for {@link GuideOutFunnyVideoDialog}. Call {@link #inject(ButterKnife.Finder, GuideOutFunnyVideoDialog, Object)} to perform injection.
 */
public class GuideOutFunnyVideoDialog$$ViewInjector
{
  /**
   * Injects views into the given {@code target} object. The specified {@code source} provides
   * access to the view hierarchy.
   */
  public static void inject(final ButterKnife.Finder finder, final GuideOutFunnyVideoDialog target, Object source)
  {

    // All four views are required, and findRequiredView fails if an id is absent from
    // dialog_guide_out_funnyvideo. This lets the dialog set text, image and click listeners
    // without null checks. Note that the close control here is a TextView with its own id,
    // tv_close.
    View view;

    // Field: {@link GuideOutFunnyVideoDialog#tipIcon}
	    view = finder.findRequiredView(source, R.id.iv_tip, "field 'mIvTip'");
    	    target.tipIcon = (ImageView) view;


    // Field: {@link GuideOutFunnyVideoDialog#titleView}
	    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    	    target.titleView = (TextView) view;


    // Field: {@link GuideOutFunnyVideoDialog#closeView}
	    view = finder.findRequiredView(source, R.id.tv_close, "field 'mTvClose'");
    	    target.closeView = (TextView) view;


    // Field: {@link GuideOutFunnyVideoDialog#toSetView}
	    view = finder.findRequiredView(source, R.id.tv_to_set, "field 'mTvToSet'");
    	    target.toSetView = (TextView) view;



  }

  /**
   * Runs from onDestroyView so the four fields release the destroyed view tree.
   */
  public static void reset(GuideOutFunnyVideoDialog target) 
  {
    target.tipIcon = null;
    target.titleView = null;
    target.closeView = null;
    target.toSetView = null;
  }
}
