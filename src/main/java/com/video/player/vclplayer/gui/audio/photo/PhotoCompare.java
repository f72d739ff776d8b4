/*
 * Compares rhs's date to lhs's, so items dated 200 and 100 sort as 200, then 100.
 */
package com.video.player.vclplayer.gui.audio.photo;

import java.util.Comparator;

/**
 * Orders photos newest first, so the photos of one day stand together.
 */
public class PhotoCompare implements Comparator<PhotoUpImageItem> {
    @Override
    public int compare(PhotoUpImageItem lhs, PhotoUpImageItem rhs) {
        return rhs.getDate().compareTo(lhs.getDate());
    }
}
