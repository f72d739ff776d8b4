/*
 * Read-only view of one action button's styling: text, text and background colors as raw strings
 * and parsed ints, sizes, image files and background stroke.
 */
package com.soltator.tmnoti.attribute;

import java.io.File;

public interface ActionButtonAttribute {
    String getText();

    String getTextColorName();

    int getTextColor();

    float getTextSize();

    String getBgColorName();

    int getBgColor();

    String getImageName();

    File getImage();

    String getBgImageName();

    File getBgImage();

    float getBgRadius();

    float getBgStrokeWidth();

    String getBgStrokeColorName();

    int getBgStrokeColor();
}
