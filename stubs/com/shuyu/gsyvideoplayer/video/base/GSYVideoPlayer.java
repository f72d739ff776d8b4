/*
 * Stand-in for GSYVideoPlayer's GSYVideoPlayer (the library is not served on the registries
 * reached here): full screen in a window. The fullscreen button lays a copy of the player, made
 * with the subclass's (Context, Boolean) constructor, over the whole activity
 * (startWindowFullscreen); that copy's fullscreen or back button takes it away again and the first
 * player goes on (resolveNormalVideoShow).
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;

public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {

    /** On a full-screen copy: the player it was made from. */
    private GSYVideoPlayer mNormalPlayer;
    private boolean mHideActionBar;
    private boolean mHideStatusBar;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNormalPlayer != null) {
                    clearFullscreenLayout();
                } else {
                    startWindowFullscreen(getActivityContext(), true, true);
                }
            }
        });
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNormalPlayer != null) {
                    clearFullscreenLayout();
                }
            }
        });
    }

    /** Lays a copy of this player over the activity, hiding the bars asked for, and plays on in it. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
        } catch (ReflectiveOperationException e) {
            Debuger.printfError("no full screen player: " + e);
            return null;
        }
        CommonUtil.hideSupportActionBar(context, actionBar, statusBar);
        full.mNormalPlayer = this;
        full.mHideActionBar = actionBar;
        full.mHideStatusBar = statusBar;
        full.mSaveChangeViewTIme = System.currentTimeMillis();
        cloneParams(full);
        ViewGroup content = CommonUtil.scanForActivity(context).findViewById(android.R.id.content);
        // The copy is added straight to the content view, with no animation and no turn of the
        // screen, whereas GSYVideoPlayer can animate the change and rotate to landscape through
        // its own settings.
        content.addView(full, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        full.getFullscreenButton().setImageResource(getShrinkImageRes());
        GSYVideoManager.instance().setListener(full);
        full.setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        }
        return full;
    }

    /** On a full-screen copy: takes it away and lets the player it came from go on. */
    protected void clearFullscreenLayout() {
        GSYVideoPlayer normal = mNormalPlayer;
        mNormalPlayer = null;
        CommonUtil.showSupportActionBar(getActivityContext(), mHideActionBar, mHideStatusBar);
        normal.mSaveChangeViewTIme = System.currentTimeMillis();
        normal.resolveNormalVideoShow(this, (ViewGroup) getParent(), this);
    }

    /** Back from the full-screen copy gsyVideoPlayer (oldF in vp): this player shows the video again. */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (vp != null && oldF != null) {
            vp.removeView(oldF);
        }
        if (gsyVideoPlayer != null) {
            mHadPlay = gsyVideoPlayer.mHadPlay;
            mCurrentState = gsyVideoPlayer.mCurrentState;
        }
        GSYVideoManager.instance().setListener(this);
        if (mSurface != null) {
            GSYVideoManager.instance().setDisplay(mSurface);
        }
        getFullscreenButton().setImageResource(getEnlargeImageRes());
        setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
        }
    }
}
