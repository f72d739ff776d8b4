/*
 * Gson target for a paged reply: statusCode, totalPages and userVideos are filled by reflection
 * from the JSON keys of the same names, and only getters are exposed.
 */
package com.video.player.vclplayer.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FlashAllBean {
    @SerializedName("statusCode")
    private int statusCode;
    @SerializedName("totalPages")
    private int totalPages;
    @SerializedName("userVideos")
    private List<FlashBean> userVideos;

    public int getStatusCode() {
        return statusCode;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public List<FlashBean> getUserVideos() {
        return userVideos;
    }
}
