package com.video.player.vclplayer.gui.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

/**
 * Compiler-generated class to inject views for {@link GuideNewVideoDialog}. Call {@link #inject(ButterKnife.Finder, GuideNewVideoDialog, Object)} to perform injection.
 */
public class GuideNewVideoDialog$$ViewInjector
{
  /**
   * Injects views into the given {@code target} object. The specified {@code source} provides
   * access to the view hierarchy.
   */
  public static void inject(final ButterKnife.Finder finder, final GuideNewVideoDialog target, Object source)
  {

    // Both views are required, and findRequiredView fails if an id is absent from the layout. The
    // dialog can therefore use these fields without null checks.
    View view;

    // Field: {@link GuideNewVideoDialog#closeIcon}
	    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose'");
    	    target.closeIcon = (ImageView) view;


    // Field: {@link GuideNewVideoDialog#toSetText}
	    view = finder.findRequiredView(source, R.id.tv_to_set, "field 'mTvToSet'");
    	    target.toSetText = (TextView) view;



  }

  /**
   * Runs from onDestroyView so the fields do not keep the destroyed view tree alive.
   */
  public static void reset(GuideNewVideoDialog target) 
  {
    target.closeIcon = null;
    target.toSetText = null;
  }
}
