package com.video.player.vclplayer.Dao;

/**
 * The backup state of one photo: isUploaded is "Y" (uploaded), "S" (being uploaded) or "N" (not
 * uploaded).
 */
public class PhotoTableItem {
    public String path;
    public String isUploaded;
}
