/*
 * Button attribute read from the action_1 group of keys in a notice JSON: the button text, text
 * and background colors, text size, a background image URL, and the background corner radius and
 * stroke. Color getters expand a short color form through Utils and then parse it with
 * Color.parseColor. There is no foreground image, so getImageName and getImage return null.
 */
package com.soltator.tmnoti.attribute;

import android.content.Context;
import android.graphics.Color;

import com.soltator.tmnoti.R;
import com.soltator.tmnoti.Utils;

import java.io.File;

import org.json.JSONObject;

public class NegativeActionAttribute extends BaseAttribute implements ActionButtonAttribute {
    private NegativeActionAttribute(Context context, JSONObject json) {
        super(context, json);
    }

    @Override
    public String getText() {
        return getOptString(R.string.tmnoti_json_key_action_1);
    }

    @Override
    public String getTextColorName() {
        return getOptString(R.string.tmnoti_json_key_action_1_text_color);
    }

    @Override
    public int getTextColor() {
        // Color.parseColor throws IllegalArgumentException when the expanded string is not a color
        // it knows.
        return Color.parseColor(Utils.expandShortColor(getTextColorName()));
    }

    @Override
    public float getTextSize() {
        // NaN when the key is missing, as with the other float getters here.
        return getOptFloat(R.string.tmnoti_json_key_action_1_text_size);
    }

    @Override
    public String getBgColorName() {
        return getOptString(R.string.tmnoti_json_key_action_1_bg_color);
    }

    @Override
    public int getBgColor() {
        return Color.parseColor(Utils.expandShortColor(getBgColorName()));
    }

    @Override
    public String getImageName() {
        return null;
    }

    @Override
    public File getImage() {
        return null;
    }

    @Override
    public String getBgImageName() {
        return getOptString(R.string.tmnoti_json_key_action_1_bg_img);
    }

    @Override
    public File getBgImage() {
        // A background URL that does not start with http gives null.
        return getFileFromUrl(getBgImageName());
    }

    @Override
    public float getBgRadius() {
        return getOptFloat(R.string.tmnoti_json_key_action_1_bg_radius);
    }

    @Override
    public float getBgStrokeWidth() {
        return getOptFloat(R.string.tmnoti_json_key_action_1_bg_stroke_width);
    }

    @Override
    public String getBgStrokeColorName() {
        return getOptString(R.string.tmnoti_json_key_action_1_bg_stroke_color);
    }

    @Override
    public int getBgStrokeColor() {
        return Color.parseColor(Utils.expandShortColor(getBgStrokeColorName()));
    }

    public static NegativeActionAttribute create(Context context, JSONObject json) {
        String key = context.getString(R.string.tmnoti_json_key_action_1);
        // The button exists only when its text key is present; otherwise callers get null.
        if (json.optString(key, null) == null)
            return null;
        return new NegativeActionAttribute(context, json);
    }
}
