/*
 * Downloads the notification's main image into the image folder when it is an http URL. A failed
 * download is retried by the base class.
 */
package com.soltator.tmnoti.async_msg;

import android.content.Context;
import android.os.Message;

import com.soltator.tmnoti.Utils;
import com.soltator.tmnoti.attribute.NotiJsonAttribute;

import java.io.File;

public class FetchImageHandler extends AbstractResendMessageHandler {
    public FetchImageHandler(Context context, Message msg) {
        super(context, msg);
    }

    @Override
    void process(Context context, Message msg) throws Exception {
        NotiJsonAttribute attribute = (NotiJsonAttribute) msg.obj;
        String img = attribute.getImage();
        // Non-URL values name bundled drawables, so nothing needs to be fetched.
        if (Utils.isHttpUrl(img)) {
            Utils.logDebug(this, "获取img: " + img);
            File imgDir = Utils.getImageFolder(context);
            Utils.downloadFile(imgDir, img);
            Utils.logDebug(this, "获取img成功: " + img);
        }
    }
}
