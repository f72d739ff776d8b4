/*
 * Stand-in for GSYVideoPlayer's GSYVideoType (the library is not served on the registries reached
 * here): the one show type that every player view measures its picture with.
 */
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    /** The video's own aspect ratio, fitted inside the view. */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_16_9 = 1;
    public static final int SCREEN_TYPE_4_3 = 2;
    /** The video's aspect ratio, covering the whole view (the edges are cut). */
    public static final int SCREEN_TYPE_FULL = 4;
    /** Stretched to the view's size. */
    public static final int SCREEN_MATCH_FULL = -4;

    private static int sShowType = SCREEN_TYPE_DEFAULT;

    public static int getShowType() {
        return sShowType;
    }

    public static void setShowType(int showType) {
        sShowType = showType;
    }
}
