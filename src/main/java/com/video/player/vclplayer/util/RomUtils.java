/*
 * Decides from Build.MANUFACTURER alone, compared ignoring case, so any capitalisation of the name
 * matches.
 */
package com.video.player.vclplayer.util;

import android.os.Build;

/**
 * Which vendor ROM the device runs.
 */
public class RomUtils {

    /**
     * Xiaomi devices run MIUI.
     */
    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
