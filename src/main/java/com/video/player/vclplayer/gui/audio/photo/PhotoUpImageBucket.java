/*
 * Holds one folder's photos in a public field that is also reached through the getter and setter;
 * it stays null until setImageList, which PhotoUpAlbumHelper calls when it creates the bucket.
 */
package com.video.player.vclplayer.gui.audio.photo;

import java.util.ArrayList;

/**
 * The photos of one media-store folder.
 */
public class PhotoUpImageBucket {
    public ArrayList<PhotoUpImageItem> imageList;

    public ArrayList<PhotoUpImageItem> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<PhotoUpImageItem> imageList) {
        this.imageList = imageList;
    }
}
