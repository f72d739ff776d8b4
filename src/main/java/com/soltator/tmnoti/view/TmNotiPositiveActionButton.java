/*
 * Positive-action text button that also reports a functional notice as shown. On its first
 * attachment to an Activity it calls onShown once, provided msgName is set and no ancestor
 * implements OnFunctionalTmNotiShowListener, such as an enclosing TmNotiFrameLayout that reports
 * for itself. Its click listeners are wrapped in an OnPositiveActionClickListener that gets this
 * view for both listener roles.
 */
package com.soltator.tmnoti.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.soltator.tmnoti.TmNotiImpl;
import com.soltator.tmnoti.listener.OnActionClickListener;
import com.soltator.tmnoti.listener.OnFunctionalTmNotiEnterListener;
import com.soltator.tmnoti.listener.OnFunctionalTmNotiShowListener;
import com.soltator.tmnoti.listener.OnPositiveActionClickListener;

public class TmNotiPositiveActionButton extends TmNotiActionButton implements OnFunctionalTmNotiEnterListener,
        OnFunctionalTmNotiShowListener {

    private boolean noticeShown;

    public TmNotiPositiveActionButton(Context context) {
        super(context);
    }

    public TmNotiPositiveActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmNotiPositiveActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Contexts that are not an Activity never report a show.
        if (getContext() instanceof Activity) {
            checkAndShow();
        }
    }

    private void checkAndShow() {
        if (!noticeShown && !TextUtils.isEmpty(getMsgName())) {
            // Setting the flag before the ancestor walk means a report suppressed by an ancestor
            // is not retried when the view is attached again.
            noticeShown = true;
            ViewParent parent = getParent();
            // The walk stops at the first ancestor implementing the show listener; then this
            // button stays silent so one show is counted once.
            while (parent != null && !OnFunctionalTmNotiShowListener.class.isAssignableFrom(parent.getClass())) {
                parent = parent.getParent();
            }
            if(null == parent) {
                TmNotiImpl.getInstance(getContext()).asFunctional().onShown(getMsgName());
            }
        }
    }

    @Override
    protected OnActionClickListener createActionListener(@NonNull View.OnClickListener l) {
        return new OnPositiveActionClickListener(this, this, l);
    }

}
