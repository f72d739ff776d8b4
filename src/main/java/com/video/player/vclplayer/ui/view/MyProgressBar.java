/*
 * Custom view that paints its whole bounds as the track, then a left-aligned fill whose width is
 * the progress share of the view width. Each setter stores its value and invalidates, so onDraw
 * repaints with it.
 */
package com.video.player.vclplayer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat horizontal bar: a grey track filled up to the progress (0..100) in the progress colour.
 */
public class MyProgressBar extends View {
    private Paint paint;
    private int progress = 0;
    private int progressColor = Color.parseColor("#238aff");
    private int trackColor = Color.parseColor("#e3e3e3");

    public MyProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 draws a full bar and -5 an empty one, and the
        // fill never leaves the bounds.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        paint.setColor(trackColor);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(progressColor);
        // The fill is drawn after the track so it covers it; with width 200 and progress 30 it
        // ends at x = 60.
        canvas.drawRect(0, 0, width * progress / 100f, height, paint);
    }
}
