/*
 * Base for message-driven background tasks that retry. run passes a private copy of the message to
 * the subclass's process. On any exception, the copy's arg2 delay grows by five minutes and the
 * copy is resent through the shared message handler.
 */
package com.soltator.tmnoti.async_msg;

import android.content.Context;
import android.os.Message;

import com.soltator.tmnoti.TmNotiImpl;

import java.util.concurrent.TimeUnit;

public abstract class AbstractResendMessageHandler implements Runnable {
    private Context context;
    private Message message;

    AbstractResendMessageHandler(Context context, Message msg) {
        this.context = context;
        // A copy is kept so it can be resent after the handler recycles the original.
        this.message = Message.obtain(msg);
    }

    @Override
    public void run() {
        try {
            process(context, message);
        } catch (Exception e) {
            TmNotiImpl.logException(e);
            // The delay accumulates: 300000 ms after the first failure, 600000 ms after the
            // second.
            message.arg2 += TimeUnit.MINUTES.toMillis(5);//任务重发延时
            TmNotiImpl.getInstance(context).getMessageHandler().getHandler().sendMessageDelayed(message, message.arg2);
        }
    }

    abstract void process(Context context, Message msg) throws Exception;
}
