/*
 * Serializable value with public fields plus getters, so a whole item can travel as an Intent
 * extra. GrabVideoRssFeedHelper.parse creates these from feed elements, and FunnyVideosFragment
 * both shows them and sends them on as "entity".
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

import java.io.Serializable;

/**
 * One video of the funny-video feed.
 */
public class YouTubeAPIResultItem implements Serializable {
    public String videoId;
    public String title;
    public String description;
    public String thumbnail;

    /**
     * Any argument may be null when the feed item had no element of that name.
     */
    public YouTubeAPIResultItem(String videoId, String title, String description, String thumbnail) {
        this.videoId = videoId;
        this.title = title;
        this.description = description;
        this.thumbnail = thumbnail;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
