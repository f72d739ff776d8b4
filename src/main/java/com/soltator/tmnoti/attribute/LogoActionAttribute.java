/*
 * Button attribute that carries only an image: it reads the action_3 image URL from the notice
 * JSON and maps it to a local file. Every text, color, size and background getter returns null or
 * 0.
 */
package com.soltator.tmnoti.attribute;

import android.content.Context;

import com.soltator.tmnoti.R;

import java.io.File;

import org.json.JSONObject;

public class LogoActionAttribute extends BaseAttribute implements ActionButtonAttribute {
    private LogoActionAttribute(Context context, JSONObject json) {
        super(context, json);
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public String getTextColorName() {
        return null;
    }

    @Override
    public int getTextColor() {
        return 0;
    }

    @Override
    public float getTextSize() {
        return 0;
    }

    @Override
    public String getBgColorName() {
        return null;
    }

    @Override
    public int getBgColor() {
        return 0;
    }

    @Override
    public String getImageName() {
        // Not null on an instance made by create, which checks this same key.
        return getOptString(R.string.tmnoti_json_key_action_3_img);
    }

    @Override
    public File getImage() {
        // Null unless the URL starts with http; see getFileFromUrl.
        return getFileFromUrl(getImageName());
    }

    @Override
    public String getBgImageName() {
        return null;
    }

    @Override
    public File getBgImage() {
        return null;
    }

    @Override
    public float getBgRadius() {
        return 0;
    }

    @Override
    public float getBgStrokeWidth() {
        return 0;
    }

    @Override
    public String getBgStrokeColorName() {
        return null;
    }

    @Override
    public int getBgStrokeColor() {
        return 0;
    }

    public static LogoActionAttribute create(Context context, JSONObject json) {
        // Null when the JSON has no action_3 image, meaning there is no logo.
        String key = context.getString(R.string.tmnoti_json_key_action_3_img);
        if (json.optString(key, null) == null)
            return null;
        // The instance keeps the caller's json by reference, so later edits to it show through
        // here.
        return new LogoActionAttribute(context, json);
    }
}
