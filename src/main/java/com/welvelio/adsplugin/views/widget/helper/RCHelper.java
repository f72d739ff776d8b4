/*
 * Shapes a view into a rounded rectangle or a circle with an optional colored ring. loadAttributes
 * reads the XML attributes and creates the path, region and paint. setBounds, given the view's
 * size, rebuilds the shape inside the padding. drawClipped must run after the content it masks,
 * because its DST modes act on what is already on the canvas; it paints the ring and then cuts
 * away everything outside the shape. updateStrokeColor picks the ring color from the view's
 * current states and writes it back through RCAttrs.
 */
package com.welvelio.adsplugin.views.widget.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.welvelio.adsplugin.R;

import java.util.ArrayList;
import java.util.List;

public class RCHelper {

    /**
     * These four are null until loadAttributes creates them.
     */
    public RectF bounds;
    public Region clipRegion;
    public Path roundPath;
    public Paint paint;

    public OnCheckedChangeListener checkedChangeListener;

    public boolean clipBackground;
    /**
     * Holds eight values, an x and a y radius for each corner in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects.
     */
    public float[] cornerRadii = new float[8];
    public boolean roundAsCircle = false;
    public int strokeWidth;
    public int strokeColor;
    public int defaultStrokeColor;
    public ColorStateList strokeColorStateList;
    public boolean needsRefresh;

    /**
     * Must run before setBounds or drawClipped because it creates bounds, roundPath, clipRegion
     * and paint; without stroke_color the ring and its fallback color are white.
     */
    public void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RCAttrs);
        roundAsCircle = typedArray.getBoolean(R.styleable.RCAttrs_round_as_circle, false);
        strokeColorStateList = typedArray.getColorStateList(R.styleable.RCAttrs_stroke_color);
        if (strokeColorStateList != null) {
            strokeColor = strokeColorStateList.getDefaultColor();
            defaultStrokeColor = strokeColorStateList.getDefaultColor();
        } else {
            strokeColor = Color.WHITE;
            defaultStrokeColor = Color.WHITE;
        }
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.RCAttrs_stroke_width, 0);
        clipBackground = typedArray.getBoolean(R.styleable.RCAttrs_clip_background, false);

        int radius = typedArray.getDimensionPixelSize(R.styleable.RCAttrs_round_corner, 0);
        // Each corner falls back to round_corner; for example, round_corner 8px with
        // round_corner_top_left 16px gives cornerRadii {16,16,8,8,8,8,8,8}.
        int topLeftRadius = typedArray.getDimensionPixelSize(R.styleable.RCAttrs_round_corner_top_left,
                radius);
        int topRightRadius = typedArray.getDimensionPixelSize(R.styleable.RCAttrs_round_corner_top_right,
                radius);
        int bottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.RCAttrs_round_corner_bottom_left,
                radius);
        int bottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.RCAttrs_round_corner_bottom_right,
                radius);
        typedArray.recycle();

        cornerRadii[0] = topLeftRadius;
        cornerRadii[1] = topLeftRadius;

        cornerRadii[2] = topRightRadius;
        cornerRadii[3] = topRightRadius;

        cornerRadii[4] = bottomRightRadius;
        cornerRadii[5] = bottomRightRadius;

        cornerRadii[6] = bottomLeftRadius;
        cornerRadii[7] = bottomLeftRadius;

        bounds = new RectF();
        roundPath = new Path();
        clipRegion = new Region();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    /**
     * The rect starts at the origin, so right and bottom act as the view's width and height, and
     * the shape is rebuilt straight away.
     */
    public void setBounds(View view, int right, int bottom) {
        this.bounds.set(0f, 0f, right, bottom);
        updateClipPath(view);
    }

    public void updateClipPath(View view) {
        int right = (int) bounds.width();
        int bottom = (int) bounds.height();
        // The shape sits inside the padding; for example, a 200x100 view with 10px padding on each
        // side gives the rect 10,10 to 190,90.
        RectF rectF = new RectF();
        rectF.left = view.getPaddingLeft();
        rectF.top = view.getPaddingTop();
        rectF.right = right - view.getPaddingRight();
        rectF.bottom = bottom - view.getPaddingBottom();

        roundPath.reset();

        if (roundAsCircle) {
            // The radius is half the shorter side of the padded rect, 80 / 2 = 40 in that example,
            // centred at (100, 50), which is the view's centre and not the padded rect's.
            float radius = rectF.width() >= rectF.height() ? rectF.height() / 2f : rectF.width() / 2f;
            PointF center = new PointF(right / 2, bottom / 2);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                roundPath.addCircle(center.x, center.y, radius, Path.Direction.CW);
                roundPath.moveTo(0f, 0f);
                roundPath.moveTo(right, bottom);
            } else {
                roundPath.moveTo(rectF.left, center.y - radius);
                roundPath.addCircle(center.x, center.y - radius + radius, radius, Path.Direction.CW);
            }
        } else {
            roundPath.addRoundRect(rectF, cornerRadii, Path.Direction.CW);
        }

        // clipRegion becomes the area covered by roundPath, trimmed to the padded rect.
        Region clip = new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        clipRegion.setPath(roundPath, clip);
    }

    public void drawClipped(Canvas canvas) {
        // A Paint stroke is centred on the path, so twice the width leaves strokeWidth pixels
        // inside the shape; the outer half is removed by the final mask below.
        if (strokeWidth > 0) {
            // 先在已存在的画面上剔除出环的内部
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(strokeWidth * 2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(roundPath, paint);

            // 再绘制环的效果进画布上
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(roundPath, paint);
        }

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // Both branches keep only the pixels inside roundPath: DST_IN keeps the destination where
        // the shape is drawn, while DST_OUT erases the destination where the full rectangle minus
        // the shape is drawn.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawPath(roundPath, paint);
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            Path path = new Path();
            path.addRect(0f, 0f, (int) bounds.width(), (int) bounds.height(), Path.Direction.CW);
            path.op(roundPath, Path.Op.DIFFERENCE);
            canvas.drawPath(path, paint);
        }

    }


    /**
     * Only views that implement RCAttrs get a color. The state set mirrors the view's current
     * flags; for example, an enabled, pressed view yields {state_enabled, state_pressed}, and a
     * Checkable view always adds state_checkable.
     */
    public void updateStrokeColor(View view) {
        if (!(view instanceof RCAttrs)) {
            return;
        }
        List<Integer> states = new ArrayList<>();
        if (view instanceof Checkable) {
            states.add(android.R.attr.state_checkable);
            if (((Checkable) view).isChecked()) {
                states.add(android.R.attr.state_checked);
            }
        }
        if (view.isEnabled()) {
            states.add(android.R.attr.state_enabled);
        }
        if (view.isFocused()) {
            states.add(android.R.attr.state_focused);
        }
        if (view.isPressed()) {
            states.add(android.R.attr.state_pressed);
        }
        if (view.isHovered()) {
            states.add(android.R.attr.state_hovered);
        }
        if (view.isSelected()) {
            states.add(android.R.attr.state_selected);
        }
        if (view.isActivated()) {
            states.add(android.R.attr.state_activated);
        }
        if (view.hasWindowFocus()) {
            states.add(android.R.attr.state_window_focused);
        }
        // A missing or stateless color list leaves the current stroke color untouched; otherwise a
        // state set that matches no entry falls back to defaultStrokeColor.
        if (strokeColorStateList != null && strokeColorStateList.isStateful()) {
            int[] stateSet = new int[states.size()];
            for (int i = 0; i < states.size(); i++) {
                stateSet[i] = states.get(i);
            }
            int color = strokeColorStateList.getColorForState(stateSet, defaultStrokeColor);
            ((RCAttrs) view).setStrokeColor(color);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }
}
