/*
 * Base for action-button click listeners: on a click that passes the check, it runs the subclass's
 * report step with the view's context, then forwards the click to the wrapped listener.
 */
package com.soltator.tmnoti.listener;

import android.content.Context;
import android.view.View;

public abstract class OnActionClickListener implements View.OnClickListener{
    private View.OnClickListener clickListener;
    private OnFunctionalTmnotiActionListener functionalListener;

    private String defaultText;

    OnActionClickListener(OnFunctionalTmnotiActionListener functionalListener,
                          View.OnClickListener clickListener){
        this.functionalListener = functionalListener;
        this.clickListener = clickListener;
    }

    protected String getMsgName() {
        return functionalListener != null? functionalListener.getMsgName() : defaultText;
    }

    @Override
    public void onClick(View v) {
        // A null wrapped listener or an invalid functional listener drops the click entirely, and
        // the report always runs before the forwarded click.
        if(clickListener != null && functionalListener.isValid()){
            onActionClick(v.getContext());
            clickListener.onClick(v);
        }
    }

    protected abstract void onActionClick(final Context ctx);
}
