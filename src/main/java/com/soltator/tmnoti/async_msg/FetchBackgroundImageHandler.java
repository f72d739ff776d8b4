/*
 * Downloads the notification's background image into the image folder when it is an http URL. Any
 * failure makes the base class resend the message later.
 */
package com.soltator.tmnoti.async_msg;

import android.content.Context;
import android.os.Message;

import com.soltator.tmnoti.Utils;
import com.soltator.tmnoti.attribute.NotiJsonAttribute;

import java.io.File;

public class FetchBackgroundImageHandler extends AbstractResendMessageHandler {
    public FetchBackgroundImageHandler(Context context, Message msg) {
        super(context, msg);
    }

    @Override
    void process(Context context, Message msg) throws Exception {
        // msg.obj must be a NotiJsonAttribute; any other type throws and leads to a retry.
        NotiJsonAttribute attribute = (NotiJsonAttribute) msg.obj;
        String backgroundImg = attribute.getBgImage();
        if (Utils.isHttpUrl(backgroundImg)) {
            Utils.logDebug(this, "获取bgImg: " + backgroundImg);
            File imgDir = Utils.getImageFolder(context);
            Utils.downloadFile(imgDir, backgroundImg);
            Utils.logDebug(this, "获取bgImg成功: " + backgroundImg);
        }
    }
}
