/*
 * Holds a name and URL for one switchable video; toString returns the name.
 */
package com.video.player.vclplayer.player.model;

public class SwitchVideoModel {
    public SwitchVideoModel() {
    }

    private String name;
    private String url;

    public String getUrl() {
        return url;
    }

    public String toString(){
        return name;
    }

}
