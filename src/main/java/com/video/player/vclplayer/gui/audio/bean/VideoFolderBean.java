package com.video.player.vclplayer.gui.audio.bean;

import com.video.player.vclplayer.ui.bean.VideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder holding videos: folderPath is its absolute path without a trailing "/",
 * folderNumber the number of videos in it. newFoldPath is the folder's path after a rename.
 */
public class VideoFolderBean {
    private String folderName;
    private String folderPath;
    private String newFoldPath;
    private int folderNumber;
    private ArrayList<VideoBean> videos;
    private boolean isHide;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getNewFoldPath() {
        return newFoldPath;
    }

    public void setNewFoldPath(String newFoldPath) {
        this.newFoldPath = newFoldPath;
    }

    public int getFolderNumber() {
        return folderNumber;
    }

    public void setFolderNumber(int folderNumber) {
        this.folderNumber = folderNumber;
    }

    public ArrayList<VideoBean> getVideos() {
        return videos;
    }

    /**
     * Keeps a copy of the list, so getVideos always returns an ArrayList.
     */
    public void setVideos(List<VideoBean> videos) {
        this.videos = new ArrayList<>(videos);
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }
}
