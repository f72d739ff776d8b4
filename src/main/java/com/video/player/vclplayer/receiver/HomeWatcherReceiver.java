package com.video.player.vclplayer.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.video.player.vclplayer.util.RomUtils;

/**
 * Keeps an activity and a flag read once from RomUtils.isMiui(). A broadcast passes its checks only
 * with ACTION_CLOSE_SYSTEM_DIALOGS and a non-null "reason" extra.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private Activity activity;
    private boolean isMiui;

    public HomeWatcherReceiver(Activity activity) {
        this.activity = activity;
        isMiui = RomUtils.isMiui();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts are ignored when no activity was given.
        if (activity == null) return;
        if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            if (reason == null) return;
        }
    }
}
