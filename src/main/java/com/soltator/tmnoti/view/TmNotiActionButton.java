/*
 * Abstract Button that holds a msgName read from the TmNotiActionButton XML attributes and routes
 * clicks through a wrapper that subclasses build in createActionListener. Every listener passed to
 * setOnClickListener is replaced by that wrapper. On each press the button records whether msgName
 * is set, and isValid reports that for the OnFunctionalTmnotiActionListener contract.
 */
package com.soltator.tmnoti.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.soltator.tmnoti.R;
import com.soltator.tmnoti.Utils;
import com.soltator.tmnoti.listener.OnActionClickListener;
import com.soltator.tmnoti.listener.OnFunctionalTmnotiActionListener;

public abstract class TmNotiActionButton extends Button implements OnFunctionalTmnotiActionListener {

    private String msgName;
    private OnActionClickListener actionListener;
    private boolean valid;

    public TmNotiActionButton(Context context) {
        super(context);
        loadAttributes(null, 0);
    }

    public TmNotiActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    public TmNotiActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs, defStyleAttr);
    }

    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        // defStyleRes is 0, so only XML attributes and the theme style named by defStyleAttr
        // supply msgName, and it stays null when none sets it.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TmNotiActionButton, defStyleAttr, 0);
        msgName = array.getString(R.styleable.TmNotiActionButton_msgName);
        array.recycle();
    }

    @Override
    public String getMsgName() {
        return msgName;
    }

    @Override
    public void setOnClickListener(@NonNull View.OnClickListener l) {
        // The caller's listener is never registered directly; only the subclass wrapper built
        // around it is.
        actionListener = createActionListener(l);
        super.setOnClickListener(actionListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // valid is recomputed only on ACTION_DOWN, so it reflects the current gesture's start;
        // before any touch it is false, so a programmatic click without a touch sees false.
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            if (TextUtils.isEmpty(getMsgName())) {
                valid = false;
                Utils.logDebug(this, "msgName为空，点击无效果!");
            } else {
                valid = true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    protected void setActionListener(OnActionClickListener actionListener) {
        this.actionListener = actionListener;
    }

    protected abstract OnActionClickListener createActionListener(@NonNull View.OnClickListener l);
}
