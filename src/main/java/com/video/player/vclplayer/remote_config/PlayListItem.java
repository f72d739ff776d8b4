/*
 * Holds one playlist entry, a title and a playlist id, as parsed from remote config JSON.
 */
package com.video.player.vclplayer.remote_config;

public class PlayListItem {
    private String title;
    private String playListId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayListId() {
        return playListId;
    }

    public void setPlayListId(String playListId) {
        this.playListId = playListId;
    }
}
