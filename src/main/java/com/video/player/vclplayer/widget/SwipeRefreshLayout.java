/*
 * Subclass that adds no behaviour; the two-argument constructor is the one layout inflation uses
 * when the view is declared in XML.
 */
package com.video.player.vclplayer.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's pull-to-refresh layout under the app's own name.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
