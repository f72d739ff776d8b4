package com.video.player.vclplayer.app;

/**
 * Server addresses. Index 2 is the video feed API. Each base URL is a setting, the system
 * property "vclplayer.base_url.<index>", and points at this machine unless it is set.
 */
public class Constants {
    private static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    public static String getBaseUrl(int index) {
        return System.getProperty("vclplayer.base_url." + index, DEFAULT_BASE_URL);
    }
}
