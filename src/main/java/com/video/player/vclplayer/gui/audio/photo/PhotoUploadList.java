/*
 * One process-wide object holding a single mutable list; getUploadList returns that live list, so
 * whatever one screen puts in, another reads, until clearList. Access is not synchronized.
 */
package com.video.player.vclplayer.gui.audio.photo;

import java.util.ArrayList;

/**
 * The photos chosen for backup, handed from UploadActivity to the upload progress screen.
 */
public class PhotoUploadList {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final PhotoUploadList instance = new PhotoUploadList();
    private final ArrayList<PhotoUpImageItem> uploadList = new ArrayList<>();

    public static PhotoUploadList getInstance() {
        return instance;
    }

    public ArrayList<PhotoUpImageItem> getUploadList() {
        return uploadList;
    }

    public void clearList() {
        uploadList.clear();
    }
}
