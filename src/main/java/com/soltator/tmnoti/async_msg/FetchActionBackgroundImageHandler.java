/*
 * Downloads the background image of one action into the image folder. arg1 selects the action by
 * index, and the JSON comes from msg.obj.
 */
package com.soltator.tmnoti.async_msg;

import android.content.Context;
import android.os.Message;

import com.soltator.tmnoti.R;
import com.soltator.tmnoti.Utils;
import com.soltator.tmnoti.attribute.NotiJsonAttribute;

import java.io.File;

import org.json.JSONObject;

public class FetchActionBackgroundImageHandler extends AbstractResendMessageHandler {
    public FetchActionBackgroundImageHandler(Context context, Message msg) {
        super(context, msg);
    }

    @Override
    void process(Context context, Message msg) throws Exception {
        JSONObject json = null;
        // msg.obj may be either a parsed attribute or raw JSON. With any other value json stays
        // null, the next line throws, and the base class schedules a retry.
        if (msg.obj instanceof NotiJsonAttribute) {
            json = ((NotiJsonAttribute) msg.obj).getJson();
        } else if (msg.obj instanceof JSONObject) {
            json = (JSONObject) msg.obj;
        }
        // A missing actions array, an index out of range or a missing key throws a JSONException,
        // which triggers a retry.
        String backgroundImg = json.getJSONArray(context.getString(R.string.tmnoti_json_key_actions)).getJSONObject(msg.arg1).getString(context.getString(R.string.tmnoti_json_key_bgimg));
        // The check is case-insensitive. Names that do not start with http are left alone.
        if (backgroundImg.toLowerCase().startsWith("http")) {
            Utils.logDebug(this, "获取action bgImg: " + backgroundImg);
            File imgDir = Utils.getImageFolder(context);
            Utils.downloadFile(imgDir, backgroundImg);
            Utils.logDebug(this, "获取action bgImg成功: " + backgroundImg);
        }
    }
}
