package com.video.player.vclplayer.gui.audio.bean;

import com.video.player.vclplayer.ui.bean.VideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder holding videos: folderPath is its absolute path without a trailing "/",
 * folderNumber the number of videos in it. newFolderPath is the folder's path after a rename.
 */
public class VideoFolderBean {
    private String folderName;
    private String folderPath;
    private String newFolderPath;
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

    public String getNewFolderPath() {
        return newFolderPath;
    }

    public void setNewFolderPath(String newFolderPath) {
        this.newFolderPath = newFolderPath;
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
