/*
 * Builds one explicit Intent aimed at loading when it is given and at target otherwise, lets the
 * caller add extras to it, then starts it.
 */
package com.video.player.vclplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a screen of the app from outside it (a dialog, a notification): through the loading
 * screen when one is given, which then goes on to the main screen; else the target itself.
 */
public class CheckAdCountDoUtils {

    public interface OnPutExtraListener {
        /**
         * With only a default method this is not a functional interface, so callers override it in
         * an anonymous class rather than passing a lambda.
         */
        default void putExtra(Intent intent) {
        }
    }

    public static void startActivity(Context context, Class<?> target, Class<?> loading, OnPutExtraListener listener) {
        Intent intent = new Intent(context, loading != null ? loading : target);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (listener != null) {
            listener.putExtra(intent);
        }
        context.startActivity(intent);
    }
}
