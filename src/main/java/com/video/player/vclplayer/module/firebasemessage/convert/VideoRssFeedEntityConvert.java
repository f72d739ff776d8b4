/*
 * Turns a feed item into a VideoRssFeedEntity and builds its watch link from the video id. An item
 * that is null or lacks a video id yields null, which the caller treats as nothing to show.
 */
package com.video.player.vclplayer.module.firebasemessage.convert;

import android.text.TextUtils;

import com.video.player.vclplayer.gui.audio.funnyvideos2.VideoRssFeedEntity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.YouTubeAPIResultItem;

public class VideoRssFeedEntityConvert {
    public static VideoRssFeedEntity convert(YouTubeAPIResultItem entity) {
        if (entity != null && !TextUtils.isEmpty(entity.videoId)) {
            return new VideoRssFeedEntity(entity.getTitle(), entity.getVideoId(),
                    entity.getThumbnail(), entity.getDescription(),
                    "https://www.youtube.com/watch?v=" + entity.getVideoId());
        }
        return null;
    }

}
