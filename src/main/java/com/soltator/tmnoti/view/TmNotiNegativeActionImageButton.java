/*
 * Negative-action image button: every click listener set on it is wrapped in an
 * OnNegativeActionClickListener built with this button and the caller's listener.
 */
package com.soltator.tmnoti.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.soltator.tmnoti.listener.OnActionClickListener;
import com.soltator.tmnoti.listener.OnFunctionalTmNotiCloseListener;
import com.soltator.tmnoti.listener.OnNegativeActionClickListener;

public class TmNotiNegativeActionImageButton extends TmNotiActionImageButton implements OnFunctionalTmNotiCloseListener {

    public TmNotiNegativeActionImageButton(Context context) {
        super(context);
    }

    public TmNotiNegativeActionImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmNotiNegativeActionImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected OnActionClickListener createActionListener(@NonNull View.OnClickListener l) {
        return new OnNegativeActionClickListener(this, l);
    }
}
