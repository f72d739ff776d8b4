/*
 * Stand-in for GSYVideoPlayer's OrientationUtils (the library is not served on the registries
 * reached here). It turns the player's activity between portrait and landscape, on a click and,
 * while enabled, after the device's orientation sensor. After a click the sensor is not followed
 * until the device itself has reached the orientation that the click chose.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {

    private final Activity mActivity;
    private final GSYBaseVideoPlayer mVideoPlayer;
    private final OrientationEventListener mOrientationEventListener;

    /** The ActivityInfo orientation last requested. */
    private int mScreenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /** 0 portrait, 1 landscape. */
    private int mIsLand = 0;
    private boolean mClick;
    /** After a click to landscape: whether the device has been turned to landscape since. */
    private boolean mClickLand;
    /** After a click to portrait: whether the device has been turned to portrait since. */
    private boolean mClickPort;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        mActivity = activity;
        mVideoPlayer = videoPlayer;
        mOrientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Both sideways ranges give the same SCREEN_ORIENTATION_LANDSCAPE and mIsLand 1
                // here, unlike the library, which turns to reverse landscape for one side and
                // marks it with mIsLand 2.
                boolean land = (rotation > 60 && rotation < 120) || (rotation > 240 && rotation < 300);
                boolean port = rotation < 30 || rotation > 330 || (rotation > 150 && rotation < 210);
                if (land) {
                    if (mIsLand == 1) {
                        mClickLand = true;
                    } else if (!mClick || mClickPort) {
                        toLandscape();
                    }
                } else if (port) {
                    if (mIsLand == 0) {
                        mClickPort = true;
                    } else if (!mClick || mClickLand) {
                        toPortrait();
                    }
                }
            }
        };
        mOrientationEventListener.enable();
    }

    private void toLandscape() {
        mClick = false;
        mScreenType = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        mActivity.setRequestedOrientation(mScreenType);
        mVideoPlayer.getFullscreenButton().setImageResource(mVideoPlayer.getShrinkImageRes());
        mIsLand = 1;
    }

    private void toPortrait() {
        mClick = false;
        mScreenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mActivity.setRequestedOrientation(mScreenType);
        mVideoPlayer.getFullscreenButton().setImageResource(mVideoPlayer.getEnlargeImageRes());
        mIsLand = 0;
    }

    /** Turns to the other orientation at the user's request. */
    public void resolveByClick() {
        if (mIsLand == 0) {
            toLandscape();
            mClickLand = false;
        } else {
            toPortrait();
            mClickPort = false;
        }
        mClick = true;
    }

    public void setEnable(boolean enable) {
        if (enable) {
            mOrientationEventListener.enable();
        } else {
            mOrientationEventListener.disable();
        }
    }

    public void releaseListener() {
        mOrientationEventListener.disable();
    }

    public int getIsLand() {
        return mIsLand;
    }

    public void setIsLand(int isLand) {
        mIsLand = isLand;
    }

    public int getScreenType() {
        return mScreenType;
    }

    public void setScreenType(int screenType) {
        mScreenType = screenType;
    }

    public void setClick(boolean click) {
        mClick = click;
    }

    public void setClickLand(boolean clickLand) {
        mClickLand = clickLand;
    }

    public void setClickPort(boolean clickPort) {
        mClickPort = clickPort;
    }
}
