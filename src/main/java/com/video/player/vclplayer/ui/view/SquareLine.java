/*
 * Draws a horizontal line segment that slides left to right across the view and wraps around. The
 * first onDraw starts a 500 ms linear animator from 0 to 1, and every draw while it runs places
 * the segment at that fraction of the width and invalidates again. The loop runnable restarts the
 * animator after each duration, so the motion repeats until stopAnimation removes it.
 */
package com.video.player.vclplayer.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class SquareLine extends View {
    private Paint paint;
    private int duration = 500;
    private ValueAnimator animator;
    private boolean started = false;
    private int color = Color.parseColor("#238aff");
    private Context context;

    public SquareLine(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public SquareLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    /**
     * Last animated fraction, kept so a draw after the animator has finished reuses the final
     * position.
     */
    float offset = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        paint.setStrokeWidth(10);
        if (!started) {
            startAnimation();
            started = true;
        }
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        final int count = 9;
        width = width / count;
        if (animator.isRunning()) {
            offset = (Float) animator.getAnimatedValue();
        }

        // A copy shifted one full width to the left enters from the left edge as the first segment
        // leaves on the right. With width 900 each ninth is 100, so at fraction 0.9 the first
        // segment spans 810 to 1200 and the copy -90 to 310.
        float y = height / 2;
        canvas.drawLines(new float[]{computeOffset(offset, width), y, width * 4 - 10 + computeOffset(offset, width), y}, paint);

        canvas.drawLines(new float[]{computeOffset(offset, width) - getMeasuredWidth(), y, width * 4 + computeOffset(offset, width) - getMeasuredWidth(), y}, paint);
        if (animator.isRunning()) {
            invalidate();
        }
    }

    /**
     * The first call creates and starts the animator, later calls restart it; either way loop runs
     * it again after one duration.
     */
    private void startAnimation() {
        if (animator == null) {
            animator = getValueAnimator();
        } else {
            animator.start();
        }
        invalidate();
        //循环执行
        postDelayed(loop, animator.getDuration());
    }

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            startAnimation();
            invalidate();
        }
    };

    /**
     * Drops the pending restart too; the next draw starts the loop again.
     */
    public void stopAnimation() {
        removeCallbacks(loop);
        started = false;
        if (animator != null) {
            animator.cancel();
        }
    }

    private ValueAnimator getValueAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
        invalidate();
        return valueAnimator;
    }

    /**
     * Returns the full measured width times the fraction, so 0.5 on a 900 px view gives 450.
     */
    private float computeOffset(float offset, int perWidth) {
        perWidth = perWidth / getMeasuredWidth();
        return getMeasuredWidth() / 1f * offset;
    }


    public void setColor(int color) {
        this.color = color;
    }
}
