/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (the library is not served on the
 * registries reached here): the player's dialogs. A drag shows a small dialog: seeking the time
 * and a bar (setDialogProgressBar, setDialogProgressColor), the volume a bar
 * (setDialogVolumeProgressBar), the brightness the subclass's layout getBrightnessLayoutId(),
 * whose TextView tv_brightness gets the percentage. Off Wi-Fi, start asks first.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.video.player.vclplayer.R;

/**
 * Abstract here, so a subclass must supply getLayoutId and getBrightnessLayoutId; the library's
 * class is concrete, brings layouts of its own and can be placed in a layout as it is.
 */
public abstract class StandardGSYVideoPlayer extends GSYVideoPlayer {

    private Drawable mDialogVolumeProgressBarDrawable;
    private Drawable mDialogProgressBarDrawable;
    private int mDialogProgressHighLightColor = Color.WHITE;
    private int mDialogProgressNormalColor = Color.WHITE;

    private Dialog mGestureDialog;
    private int mGestureKind;
    private ProgressBar mGestureBar;
    private TextView mGestureText;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    protected abstract int getBrightnessLayoutId();

    public void setDialogVolumeProgressBar(Drawable drawable) {
        mDialogVolumeProgressBarDrawable = drawable;
    }

    public void setDialogProgressBar(Drawable drawable) {
        mDialogProgressBarDrawable = drawable;
    }

    /** Colours of the time sought to and of the whole time in the seek dialog. */
    public void setDialogProgressColor(int highLightColor, int normalColor) {
        mDialogProgressHighLightColor = highLightColor;
        mDialogProgressNormalColor = normalColor;
    }

    @Override
    protected void showWifiDialog() {
        new AlertDialog.Builder(getActivityContext())
                .setMessage(R.string.tips_not_wifi)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startPlayLogic();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected void showGestureDialog(int kind, int percent, String text) {
        if (mGestureDialog == null || mGestureKind != kind) {
            dismissGestureDialog();
            Context context = getActivityContext();
            View content;
            if (kind == GESTURE_BRIGHTNESS) {
                content = LayoutInflater.from(context).inflate(getBrightnessLayoutId(), null);
                mGestureText = content.findViewById(R.id.tv_brightness);
                mGestureBar = null;
            } else {
                LinearLayout box = new LinearLayout(context);
                box.setOrientation(LinearLayout.VERTICAL);
                box.setPadding(32, 24, 32, 24);
                box.setBackgroundColor(0xDD222222);
                mGestureText = new TextView(context);
                mGestureText.setTextColor(Color.WHITE);
                mGestureBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                Drawable drawable = kind == GESTURE_VOLUME ? mDialogVolumeProgressBarDrawable : mDialogProgressBarDrawable;
                if (drawable != null) {
                    mGestureBar.setProgressDrawable(drawable);
                }
                box.addView(mGestureText);
                box.addView(mGestureBar, new LinearLayout.LayoutParams(320, LinearLayout.LayoutParams.WRAP_CONTENT));
                content = box;
            }
            mGestureDialog = new Dialog(context);
            mGestureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mGestureDialog.setContentView(content);
            mGestureDialog.show();
            mGestureKind = kind;
        }
        if (mGestureBar != null) {
            mGestureBar.setProgress(percent);
        }
        if (kind == GESTURE_PROGRESS) {
            SpannableString coloured = new SpannableString(text);
            int cut = text.indexOf('/');
            coloured.setSpan(new ForegroundColorSpan(mDialogProgressHighLightColor), 0, cut, 0);
            coloured.setSpan(new ForegroundColorSpan(mDialogProgressNormalColor), cut, text.length(), 0);
            mGestureText.setText(coloured);
        } else {
            mGestureText.setText(text);
        }
    }

    @Override
    protected void dismissGestureDialog() {
        if (mGestureDialog != null) {
            mGestureDialog.dismiss();
            mGestureDialog = null;
        }
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer to) {
        super.cloneParams(to);
        StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) to;
        player.mDialogVolumeProgressBarDrawable = mDialogVolumeProgressBarDrawable;
        player.mDialogProgressBarDrawable = mDialogProgressBarDrawable;
        player.mDialogProgressHighLightColor = mDialogProgressHighLightColor;
        player.mDialogProgressNormalColor = mDialogProgressNormalColor;
    }
}
