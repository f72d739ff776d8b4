/*
 * Defines the library's public contract: a Functional callback that reports shown, dismissed and
 * clicked events by name, and an abstract hook that subclasses implement to handle incoming
 * Firebase Cloud Messaging messages.
 */
package com.soltator.tmnoti;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Public entry point. getInstance delegates to TmNotiImpl.getInstance.
 */
public abstract class TmNoti {

    public interface Functional {

        void onShown(@NonNull String functionalTmnotiName);

        void onDismissed(@NonNull String functionalTmnotiName);

        void onClicked(@NonNull String functionalTmnotiName);

    }

    public static TmNotiImpl getInstance(Context context) {
        return TmNotiImpl.getInstance(context);
    }

    public abstract void handleRemoteMessage(RemoteMessage remoteMessage);
}
