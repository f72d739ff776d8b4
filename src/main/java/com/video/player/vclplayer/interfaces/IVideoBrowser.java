/*
 * A video screen implements this contract so media-library updates can reach it, from one-item
 * refreshes and progress reports up to a full list reload.
 */
package com.video.player.vclplayer.interfaces;

import com.video.player.vclplayer.MediaWrapper;

/**
 * A screen that shows the media library's videos; VideoListHandler passes the library's updates
 * on to it.
 */
public interface IVideoBrowser {
    void updateItem(MediaWrapper mediaWrapper);

    void sendTextInfo(String info, int progress, int max);

    void showProgressBar();

    void hideProgressBar();

    void updateList();
}
