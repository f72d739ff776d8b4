package com.soltator.tmnoti.listener;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.soltator.tmnoti.TmNotiImpl;

/**
 * Reports a click on the negative action through the functional API, tagged with the button's
 * msgName.
 */
public class OnNegativeActionClickListener extends OnActionClickListener{

    public OnNegativeActionClickListener(@NonNull OnFunctionalTmnotiActionListener listener,
                                         @NonNull View.OnClickListener clickListener) {
        super(listener, clickListener);
    }

    @Override
    protected void onActionClick(final Context ctx) {
        // The msgName is read at click time, so a listener that changes its msgName reports the new
        // value.
        TmNotiImpl.getInstance(ctx)
                .asFunctional()
                .onClicked(getMsgName());
    }
}
