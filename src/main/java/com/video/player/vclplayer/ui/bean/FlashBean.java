/*
 * Plain holder for one feed video that Gson fills by the SerializedName keys. It has only getters,
 * so its values come solely from parsing, and Serializable lets it travel in an intent or bundle.
 */
package com.video.player.vclplayer.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One video of the online feed, as the feed API sends it in userVideos.
 */
public class FlashBean implements Serializable {
    @SerializedName("vid")
    private String vid;
    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("videoUrl")
    private String videoUrl;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;

    public String getVid() {
        return vid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
