/*
 * Footer for a list that shows either a load-more progress bar or an already-at-bottom message, or
 * hides itself, as setState selects.
 */
package com.video.player.vclplayer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.video.player.vclplayer.R;

public class XRecyclerViewFooter extends LinearLayout {
    private Context context;
    private RelativeLayout footerView;
    private LinearLayout bottomLayout;
    private ProgressBar progressBar;

    public XRecyclerViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XRecyclerViewFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public XRecyclerViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with no parent, so the layout root's own parameters are dropped and the ones
        // passed to addView apply.
        footerView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.xrecyclerview_footer, null);

        progressBar = footerView.findViewById(R.id.pb_loadmore);

        bottomLayout = footerView.findViewById(R.id.ll_already_in_bottom);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        this.setLayoutParams(params);
        this.setPadding(0, 0, 0, 0);

        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setGravity(Gravity.CENTER);
        measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void hide() {
        setState(1);
    }

    /**
     * State 0 shows the spinner and hides the bottom message, 1 hides the whole footer, and 2
     * shows the bottom message without the spinner; any other value changes nothing. State 1
     * leaves the children as they were, but 0 and 2 each set both children again.
     */
    public void setState(int state) {
        switch (state) {
            case 0:
                setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                break;
            case 1:
                setVisibility(View.GONE);
                break;
            case 2:
                setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                break;
        }

    }
}
