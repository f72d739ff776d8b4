/*
 * Fetches the logo image named in the notification's logo attribute into the image folder when it
 * is an http URL. Errors lead to a delayed resend.
 */
package com.soltator.tmnoti.async_msg;

import android.content.Context;
import android.os.Message;

import com.soltator.tmnoti.Utils;
import com.soltator.tmnoti.attribute.NotiJsonAttribute;

import java.io.File;

public class FetchLogoImgHandler extends AbstractResendMessageHandler {
    public FetchLogoImgHandler(Context context, Message msg) {
        super(context, msg);
    }

    @Override
    void process(Context context, Message msg) throws Exception {
        NotiJsonAttribute attribute = (NotiJsonAttribute) msg.obj;
        // Assumes the notification has a logo attribute; otherwise the call throws and the task is
        // retried.
        String logoImg = attribute.getLogoAttribute().getImageName();
        if (Utils.isHttpUrl(logoImg)) {
            Utils.logDebug(this, "获取logo img: " + logoImg);
            File imgDir = Utils.getImageFolder(context);
            Utils.downloadFile(imgDir, logoImg);
            Utils.logDebug(this, "获取logo img成功: " + logoImg);
        }
    }
}
