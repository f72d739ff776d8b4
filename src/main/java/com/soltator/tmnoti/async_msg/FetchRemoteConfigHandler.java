/*
 * Handles a push payload carrying an update time. If the current config is older than that time,
 * it fetches the remote config and logs the time.
 */
package com.soltator.tmnoti.async_msg;

import android.content.Context;
import android.os.Message;

import com.soltator.tmnoti.R;
import com.soltator.tmnoti.TmNotiImpl;
import com.soltator.tmnoti.module.TmNotiConfig;

import java.util.Map;

public class FetchRemoteConfigHandler extends AbstractResendMessageHandler {
    public FetchRemoteConfigHandler(Context context, Message msg) {
        super(context, msg);
    }

    @Override
    void process(Context context, Message msg) throws Exception {
        // msg.obj is the message's key-value payload.
        Map<String, String> payload = (Map) msg.obj;
        // A missing or non-numeric update time throws, and the base class retries the message.
        long timeInMillis = Long.parseLong(payload.get(context.getString(R.string.tmnoti_fcm_key_update_time)));
        TmNotiConfig config = TmNotiImpl.getInstance(context).getConfig();
        if (config.isUpdateNeeded(timeInMillis)) {
            config.fetchRemoteConfig();
            // The event is logged only when a fetch was made, and it records the payload's time.
            TmNotiImpl.getInstance(context).logLongEvent(context.getString(R.string.tmnoti_log_event_key_fetch_remote_config), timeInMillis);
        }
    }
}
