/*
 * Plain holder whose public, mutable fields are filled only through the constructor;
 * RelatedVideoActivity2 opens its link as a URI.
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

/**
 * A feed video with its watch link.
 */
public class VideoRssFeedEntity {
    public String title;
    public String videoId;
    public String thumbnail;
    public String description;
    public String link;

    /**
     * Argument order is title then videoId, unlike YouTubeAPIResultItem, which takes videoId
     * first; callers must match it.
     */
    public VideoRssFeedEntity(String title, String videoId, String thumbnail, String description, String link) {
        this.title = title;
        this.videoId = videoId;
        this.thumbnail = thumbnail;
        this.description = description;
        this.link = link;
    }
}
