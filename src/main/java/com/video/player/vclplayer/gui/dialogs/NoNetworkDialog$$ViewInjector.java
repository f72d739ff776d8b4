package com.video.player.vclplayer.gui.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

/**
 * Compiler-generated class to inject views for {@link NoNetworkDialog}. Call {@link #inject(ButterKnife.Finder, NoNetworkDialog, Object)} to perform injection.
 */
public class NoNetworkDialog$$ViewInjector
{
  /**
   * Injects views into the given {@code target} object. The specified {@code source} provides
   * access to the view hierarchy.
   */
  public static void inject(final ButterKnife.Finder finder, final NoNetworkDialog target, Object source)
  {

    // Both views are required, and findRequiredView fails if an id is absent from
    // dialog_guide_nonetwork, so listeners can be attached without null checks.
    View view;

    // Field: {@link NoNetworkDialog#closeIcon}
	    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose'");
    	    target.closeIcon = (ImageView) view;


    // Field: {@link NoNetworkDialog#toSetText}
	    view = finder.findRequiredView(source, R.id.tv_to_set, "field 'mTvToSet'");
    	    target.toSetText = (TextView) view;



  }

  /**
   * Runs from onDestroyView so the fields do not keep the destroyed view tree alive.
   */
  public static void reset(NoNetworkDialog target) 
  {
    target.closeIcon = null;
    target.toSetText = null;
  }
}
