/*
 * Draws a circle centred in the view and clips to it. It then fills a rectangle that rises from
 * the circle's bottom by the progress share of its diameter, and strokes the outline. The setters
 * store or clamp their value and invalidate. The Path is kept as a field and rebuilt on each draw
 * instead of being allocated there.
 */
package com.video.player.vclplayer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle filled from the bottom up to the progress (0..100) in the wave colour.
 */
public class WaveProgressView extends View {
    private Paint paint;
    private Path circle;
    private int progress = 0;
    private int waveColor = Color.parseColor("#238aff");

    public WaveProgressView(Context context) {
        super(context);
        initPaint();
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle = new Path();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setWaveColor(int color) {
        this.waveColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The 4 px margin leaves room for the 4 px outline stroke, which is centred on the
        // circle's edge; a view too small for the margin draws nothing.
        float radius = Math.min(cx, cy) - 4;
        if (radius <= 0) return;
        circle.reset();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        // The clip is saved and restored so that the outline drawn afterwards is not cut by it.
        canvas.save();
        canvas.clipPath(circle);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(waveColor);
        // In a 200 x 200 view cx = cy = 100 and radius = 96, so progress 25 puts the top at 100 +
        // 96 - 48 = 148; progress 0 gives the bottom edge and 100 the top edge.
        float top = cy + radius - 2 * radius * progress / 100f;
        canvas.drawRect(cx - radius, top, cx + radius, cy + radius, paint);
        canvas.restore();
        // The paint still holds waveColor, so the outline is drawn in the fill colour.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
