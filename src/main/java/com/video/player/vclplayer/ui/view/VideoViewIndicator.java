/*
 * Two-tab header for a two-page ViewPager. The inflated tab row is added to the given container,
 * and tapping a tab selects its page. Selecting a page highlights its tab and posts a ResultEvent
 * with code 105 and the page index on the RxBus. Page selections arrive only once this object is
 * added to the pager as a page-change listener, while clicks work as soon as it is built.
 */
package com.video.player.vclplayer.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.ui.utils.ResultEvent;
import com.video.player.vclplayer.ui.utils.RxBus;

public class VideoViewIndicator implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private Context context;
    private LinearLayout container;
    private TextView originalTab;
    private TextView compressedTab;
    private int mode = 0;
    private ViewPager viewPager;

    public VideoViewIndicator(Context context, ViewPager viewPager, LinearLayout container, int mode) {
        this.context = context;
        this.viewPager = viewPager;
        this.container = container;
        this.mode = mode;
        // Inflated without attaching so it is added only when a container is given; with a null
        // container the tabs exist but are never shown.
        View view = LayoutInflater.from(context).inflate(R.layout.callblocker_viewindicaton, container, false);
        originalTab = view.findViewById(R.id.tv_all);
        compressedTab = view.findViewById(R.id.tv_missed);
        originalTab.setOnClickListener(this);
        compressedTab.setOnClickListener(this);
        // Only mode 0 relabels the tabs; other modes keep the layout's own text.
        if (mode == 0) {
            originalTab.setText(R.string.original);
            compressedTab.setText(R.string.compressed);
        }
        if (container != null) {
            container.addView(view);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 is treated as the second tab.
        if (position == 0) {
            originalTab.setBackgroundColor(ContextCompat.getColor(context, R.color.black_e3e3e3));
            compressedTab.setBackgroundColor(ContextCompat.getColor(context, R.color.black_f2f2f2));
            RxBus.getInstance().post(new ResultEvent(105, 0));
        } else {
            compressedTab.setBackgroundColor(ContextCompat.getColor(context, R.color.black_e3e3e3));
            originalTab.setBackgroundColor(ContextCompat.getColor(context, R.color.black_f2f2f2));
            RxBus.getInstance().post(new ResultEvent(105, 1));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View view) {
        // Every click that is not on the first tab selects page 1.
        if (view.getId() == R.id.tv_all) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }
}
