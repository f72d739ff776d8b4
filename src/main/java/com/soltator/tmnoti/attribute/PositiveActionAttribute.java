/*
 * Button attribute read from the action_2 group of keys in a notice JSON, mirroring the action_1
 * reader: text, text and background colors, text size, a background image URL, and the background
 * radius and stroke. Color getters pass the stored string through Utils.expandShortColor before
 * Color.parseColor. No foreground image is carried, so getImageName and getImage return null.
 */
package com.soltator.tmnoti.attribute;

import android.content.Context;
import android.graphics.Color;

import com.soltator.tmnoti.R;
import com.soltator.tmnoti.Utils;

import java.io.File;

import org.json.JSONObject;

public class PositiveActionAttribute extends BaseAttribute implements ActionButtonAttribute {
    private PositiveActionAttribute(Context context, JSONObject json) {
        super(context, json);
    }

    @Override
    public String getText() {
        return getOptString(R.string.tmnoti_json_key_action_2);
    }

    @Override
    public String getTextColorName() {
        return getOptString(R.string.tmnoti_json_key_action_2_text_color);
    }

    @Override
    public int getTextColor() {
        // Color.parseColor throws IllegalArgumentException when the expanded string is not a color
        // it recognizes.
        return Color.parseColor(Utils.expandShortColor(getTextColorName()));
    }

    @Override
    public float getTextSize() {
        // A missing text size reads as NaN, as do the radius and stroke width.
        return getOptFloat(R.string.tmnoti_json_key_action_2_text_size);
    }

    @Override
    public String getBgColorName() {
        return getOptString(R.string.tmnoti_json_key_action_2_bg_color);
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
        return getOptString(R.string.tmnoti_json_key_action_2_bg_img);
    }

    @Override
    public File getBgImage() {
        // Gives null unless the background URL starts with http.
        return getFileFromUrl(getBgImageName());
    }

    @Override
    public float getBgRadius() {
        return getOptFloat(R.string.tmnoti_json_key_action_2_bg_radius);
    }

    @Override
    public float getBgStrokeWidth() {
        return getOptFloat(R.string.tmnoti_json_key_action_2_bg_stroke_width);
    }

    @Override
    public String getBgStrokeColorName() {
        return getOptString(R.string.tmnoti_json_key_action_2_bg_stroke_color);
    }

    @Override
    public int getBgStrokeColor() {
        return Color.parseColor(Utils.expandShortColor(getBgStrokeColorName()));
    }

    public static PositiveActionAttribute create(Context context, JSONObject json) {
        String key = context.getString(R.string.tmnoti_json_key_action_2);
        // Null is returned when the action_2 text key is absent, so a created button always has
        // its text key present.
        if (json.optString(key, null) == null)
            return null;
        return new PositiveActionAttribute(context, json);
    }
}
