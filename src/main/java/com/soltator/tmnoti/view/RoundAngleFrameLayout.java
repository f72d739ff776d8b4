package com.soltator.tmnoti.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.welvelio.adsplugin.views.widget.helper.RCHelper;

import java.util.Arrays;

/**
 * A FrameLayout whose background and children are clipped to rounded corners, by RCHelper.
 */
public class RoundAngleFrameLayout extends FrameLayout {
    private final RCHelper helper = new RCHelper();

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper.loadAttributes(context, attrs);
    }

    public void setCornerRadius(float radius) {
        Arrays.fill(helper.cornerRadii, radius);
        helper.updateClipPath(this);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        helper.setBounds(this, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(helper.bounds, null);
        super.draw(canvas);
        helper.drawClipped(canvas);
        canvas.restore();
    }
}
