/*
 * Downloads the positive button's background image into the image folder when it is an http URL.
 * Failures are retried by the base class.
 */
package com.soltator.tmnoti.async_msg;

import android.content.Context;
import android.os.Message;

import com.soltator.tmnoti.Utils;
import com.soltator.tmnoti.attribute.NotiJsonAttribute;

import java.io.File;

public class FetchPositiveButtonBgImgHandler extends AbstractResendMessageHandler {
    public FetchPositiveButtonBgImgHandler(Context context, Message msg) {
        super(context, msg);
    }

    @Override
    void process(Context context, Message msg) throws Exception {
        NotiJsonAttribute attribute = (NotiJsonAttribute) msg.obj;
        // Requires a positive action; without one this throws and the message is resent after a
        // delay.
        String btnImg = attribute.getPositiveAction().getBgImageName();
        if (Utils.isHttpUrl(btnImg)) {
            Utils.logDebug(this, "获取positive button bgimg: " + btnImg);
            File imgDir = Utils.getImageFolder(context);
            Utils.downloadFile(imgDir, btnImg);
            Utils.logDebug(this, "获取positive button bgimg成功: " + btnImg);
        }
    }
}
