/*
 * Formats time spans as clock text and strips a file URI scheme; every method is static and keeps
 * no state.
 */
package com.video.player.vclplayer.util;

import java.util.Locale;

public class Strings {

    /**
     * 125 gives "02:05", 3725 gives "1:02:05".
     */
    public static String formatSeconds(long seconds) {
        // Hours are neither padded nor wrapped, so 90000 gives "25:00:00".
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device language.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * Same format as formatSeconds, from milliseconds.
     */
    public static String formatDuration(long millis) {
        // The division truncates, so 1999 ms shows as "00:01".
        return formatSeconds(millis / 1000L);
    }

    /**
     * "file:///sdcard/a.mp4" gives "/sdcard/a.mp4"; other locations come back unchanged.
     */
    public static String removeFileProtocol(String location) {
        // The match is case-sensitive, and location must not be null.
        if (location.startsWith("file://")) {
            return location.substring("file://".length());
        }
        return location;
    }
}
