/*
 * Drives screen orientation for a GSY player from its activity and keeps the fullscreen button
 * icon in step: shrink icon in landscape, enlarge icon in portrait. resolveByClick flips the
 * stored isLand flag along with the requested orientation, while toggleScreenOrientation picks the
 * orientation from that flag without changing it.
 */
package com.video.player.vclplayer.player.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class MyOrientationUtils extends OrientationUtils {

    private Activity activity;
    private GSYBaseVideoPlayer player;

    public MyOrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        super(activity, player);
        this.activity = activity;
        this.player = player;
    }

    //主动按钮点击旋转
    @Override
    public void resolveByClick() {
        this.setClick(true);

        // isLand 0 means portrait was last set here, so a tap requests landscape and stores 1; any
        // other value goes back to portrait and stores 0.
        if (this.getIsLand() == 0) {
            this.setScreenType(0);
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.player.getFullscreenButton().setImageResource(this.player.getShrinkImageRes());
            this.setIsLand(1);
            this.setClickLand(false);
        } else {
            this.setScreenType(1);
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.player.getFullscreenButton().setImageResource(this.player.getEnlargeImageRes());
            this.setIsLand(0);
            this.setClickPort(false);
        }
    }

    public void toggleScreenOrientation() {
        setClick(true);
        // This is the opposite choice to resolveByClick, and isLand is left as it is, so with
        // isLand 0 every call requests portrait; VideoPlayExistAdView calls this after
        // setUpWithList and on leaving fullscreen.
        if (this.getIsLand() == 0) {
            this.setScreenType(1);
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.player.getFullscreenButton().setImageResource(this.player.getEnlargeImageRes());
            this.setClickPort(false);

        } else {
            this.setScreenType(0);
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.player.getFullscreenButton().setImageResource(this.player.getShrinkImageRes());
            this.setClickLand(false);
        }

    }


}
