/*
 * One process-wide object holding one mutable list; getItems returns that live list, so every
 * caller fills and reads the same instance until clearItems or the process ends.
 */
package com.video.player.vclplayer.gui.audio.photo;

import java.util.ArrayList;

/**
 * The photos of the photo tab, handed to the photo viewer.
 */
public class PhotoList {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final PhotoList instance = new PhotoList();
    private final ArrayList<PhotoUpImageItem> items = new ArrayList<>();

    public static PhotoList getInstance() {
        return instance;
    }

    public ArrayList<PhotoUpImageItem> getItems() {
        return items;
    }

    public void clearItems() {
        items.clear();
    }
}
