/*
 * Carries one bus event: an event code in what plus optional obj and arg1 data. The fields are
 * public and mutable, and unset ones stay null or 0, so an arg1 of 0 also means none was given.
 */
package com.video.player.vclplayer.ui.utils;

/**
 * Event posted on the RxBus: what is the event code, obj and arg1 its optional data.
 */
public class ResultEvent {
    public int what;
    public Object obj;
    public int arg1;

    public ResultEvent(int what) {
        this.what = what;
    }

    public ResultEvent(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }

    public ResultEvent(int what, Object obj, int arg1) {
        this.what = what;
        this.obj = obj;
        this.arg1 = arg1;
    }
}
