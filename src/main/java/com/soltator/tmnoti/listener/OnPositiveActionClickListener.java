package com.soltator.tmnoti.listener;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.soltator.tmnoti.TmNotiImpl;

/**
 * Reports a click on the positive action to the functional API as a dismissal, tagged with the
 * button's msgName.
 */
public class OnPositiveActionClickListener extends OnActionClickListener {

    public OnPositiveActionClickListener(@NonNull final View v,
                                         @NonNull OnFunctionalTmnotiActionListener listener,
                                         @NonNull View.OnClickListener clickListener) {
        super(listener, clickListener);
    }

    @Override
    protected void onActionClick(final Context ctx) {
        // Reports onDismissed rather than onClicked.
        TmNotiImpl.getInstance(ctx)
                .asFunctional()
                .onDismissed(getMsgName());
    }
}
