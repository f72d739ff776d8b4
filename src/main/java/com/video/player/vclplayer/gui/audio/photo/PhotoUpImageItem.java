/*
 * Serializable, so a whole item can go in an Intent extra, as PhotoItemActivity expects. Photo
 * rows use imagePath, date and selected; header rows built by groupByDay use only type, date and
 * first.
 */
package com.video.player.vclplayer.gui.audio.photo;

import java.io.Serializable;

/**
 * One row of the photo lists: a photo (type 6) or a day header (type 5).
 */
public class PhotoUpImageItem implements Serializable {
    public String imagePath;
    /**
     * Milliseconds, as PhotoUpAlbumHelper sets it.
     */
    private long date;
    /**
     * 5 for a day header and 6 for a photo, as set by groupByDay; 0 until set.
     */
    private int type;
    /**
     * Read by PhotoFragment.deleteSelected to find the photos to delete.
     */
    private boolean selected;
    private boolean show;
    /**
     * True only on the first header of the list built by groupByDay.
     */
    private boolean first;
    private boolean ad;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Boxed as a Long, so PhotoCompare can call compareTo on it.
     */
    public Long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isAD() {
        return ad;
    }
}
