/*
 * Wraps a functional notice in a layout that knows its msgName and the ids of a positive and a
 * negative child. When attached inside an Activity it reports onShown once, unless an ancestor
 * implementing OnFunctionalTmNotiShowListener takes that role. At ACTION_DOWN,
 * onInterceptTouchEvent checks msgName and both children and records which button the press landed
 * on. At ACTION_UP, dispatchTouchEvent reports the recorded positive button as onDismissed or the
 * negative one as onClicked, before normal dispatch continues.
 */
package com.soltator.tmnoti.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.soltator.tmnoti.R;
import com.soltator.tmnoti.TmNotiImpl;
import com.soltator.tmnoti.Utils;
import com.soltator.tmnoti.listener.OnFunctionalTmNotiShowListener;

public class TmNotiFrameLayout extends FrameLayout implements OnFunctionalTmNotiShowListener {

    private boolean noticeShown;
    private String msgName;
    @IdRes
    private int positiveId;
    @IdRes
    private int negativeId;
    private View positiveView;
    private View negativeView;
    private boolean valid;

    public TmNotiFrameLayout(@NonNull Context context) {
        super(context);
        loadAttributes(null, 0);
    }

    public TmNotiFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    public TmNotiFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs, defStyleAttr);
    }

    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TmNotiActionButton, defStyleAttr, 0);
        msgName = array.getString(R.styleable.TmNotiActionButton_msgName);
        // Both ids are 0 when their attribute is absent.
        positiveId = array.getResourceId(R.styleable.TmNotiActionButton_positiveId, 0);
        negativeId = array.getResourceId(R.styleable.TmNotiActionButton_negativeId, 0);
        array.recycle();
    }

    @Override
    public String getMsgName() {
        return msgName;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only Activity contexts report a show, so the same layout in any other context never
        // counts as shown.
        if (getContext() instanceof Activity) {
            checkAndShow();
        }
    }

    private void checkAndShow() {
        // The flag is set before the ancestor walk, so even a suppressed report is not retried
        // when the view is detached and attached again.
        if (!noticeShown && !TextUtils.isEmpty(getMsgName())) {
            noticeShown = true;
            ViewParent parent = getParent();
            // Walks up to the root. Any ancestor implementing OnFunctionalTmNotiShowListener
            // leaves reporting to it, so nested notice views do not count one show twice.
            while (parent != null && !OnFunctionalTmNotiShowListener.class.isAssignableFrom(parent.getClass())) {
                parent = parent.getParent();
            }
            if(null == parent) {
                TmNotiImpl.getInstance(getContext()).asFunctional().onShown(getMsgName());
            }
        }
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The checks run only on ACTION_DOWN; the results and chosen targets then hold for the
        // rest of the gesture.
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            View pos = findViewById(positiveId);
            View neg = findViewById(negativeId);
            if (TextUtils.isEmpty(getMsgName())) {
                valid = false;
                Utils.logDebug(this, "msgName为空，点击无效果!");
                // Returning true intercepts the gesture, so no child, including the buttons,
                // receives touches while msgName or a button is missing.
                return true;
            } else if(null == pos) {
                valid = false;
                Utils.logDebug(this, "没有Positive Button，点击无效果!");
                return true;
            } else if(null == neg) {
                valid = false;
                Utils.logDebug(this, "没有Negative Button，点击无效果!");
                return true;
            } else {
                valid = true;
            }

            // Each button's bounds in this layout's coordinates, however deep it is nested.
            Rect hitRect = new Rect();
            pos.getDrawingRect(hitRect);
            offsetDescendantRectToMyCoords(pos, hitRect);
            // A press inside the positive button counts only when that button is clickable and
            // enabled; otherwise the field is cleared so an earlier gesture's target is not
            // reused.
            if (hitRect.contains((int)event.getX(), (int)event.getY())) {
                if(pos.isClickable() && pos.isEnabled()) {
                    positiveView = pos;
                } else {
                    positiveView = null;
                }
            } else {
                positiveView = null;
            }

            // getDrawingRect overwrites the shared Rect, so reusing it for the negative button is
            // fine.
            neg.getDrawingRect(hitRect);
            offsetDescendantRectToMyCoords(neg, hitRect);
            if (hitRect.contains((int)event.getX(), (int)event.getY())) {
                if(neg.isClickable() && neg.isEnabled()) {
                    negativeView = neg;
                } else {
                    negativeView = null;
                }
            } else {
                negativeView = null;
            }
        }
        // With a valid layout the default interception applies, so the buttons still get the
        // gesture and their own click handling.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The report fires on release and rechecks enabled and clickable at that moment. If both
        // targets were recorded because the buttons overlap, only the positive branch runs.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            if (null != positiveView && positiveView.isEnabled() && positiveView.isClickable()) {
                TmNotiImpl.getInstance(getContext()).asFunctional().onDismissed(getMsgName());
                Utils.logDebug(this, "点击Positive!");
            } else if (null != negativeView && negativeView.isEnabled() && negativeView.isClickable()) {
                TmNotiImpl.getInstance(getContext()).asFunctional().onClicked(getMsgName());
                Utils.logDebug(this, "点击Negative!");
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
