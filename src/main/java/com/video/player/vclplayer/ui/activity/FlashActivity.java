/*
 * Full-screen pager over a list of flash video items passed in the launching Intent, starting at a
 * given index. onCreate binds views, reads the list and position, and wires the custom view's
 * swipe callbacks to step the index with wraparound. Each step refreshes the "n/total" title and
 * hands the current item to the view. Lifecycle callbacks pause and resume the view, and the
 * hardware back key is routed through the back button's click handler.
 */
package com.video.player.vclplayer.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.ui.bean.FlashBean;
import com.video.player.vclplayer.ui.view.MyView;

import java.util.List;

public class FlashActivity extends Activity {
    /**
     * Zero-based index into flashList of the item on screen; the swipe handlers keep it within
     * 0..size-1.
     */
    private int position;

    private List<FlashBean> flashList;

    MyView videoView;

    ImageView backButton;

    TextView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        Firebase.getInstance(this).logEvent("\u89c6\u9891\u6d41\u8be6\u60c5\u754c\u9762", "\u663e\u793a");
        ButterKnife.inject(this);
        position = getIntent().getIntExtra("position", 0);
        flashList = (List<FlashBean>) getIntent().getSerializableExtra("flashlist");
        // A null or empty list closes the screen at once, so the handlers below can assume at
        // least one item.
        if (flashList != null && flashList.size() > 0) {
            videoView.setCallBack(new MyView.VideoCallBack() {
                @Override
                public void onSwipeLeft() {
                    Firebase.getInstance(FlashActivity.this).logEvent("\u89c6\u9891\u6d41\u8be6\u60c5\u754c\u9762", "\u5de6\u6ed1");
                    // Swipe left advances and wraps: with 3 items, position 2 becomes 0.
                    if (position == flashList.size() - 1) {
                        position = 0;
                    } else {
                        position = position + 1;
                    }

                    showCurrentVideo();
                }

                @Override
                public void onSwipeRight() {
                    Firebase.getInstance(FlashActivity.this).logEvent("\u89c6\u9891\u6d41\u8be6\u60c5\u754c\u9762", "\u53f3\u6ed1");
                    // Swipe right goes back and wraps: position 0 becomes size-1.
                    if (position == 0) {
                        position = flashList.size() - 1;
                    } else {
                        position = position - 1;
                    }

                    showCurrentVideo();
                }
            });
            showCurrentVideo();

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }


    private void updateTitle() {
        if (titleView != null) {
            // Shown one-based, so position 0 of 5 items reads 1/5.
            titleView.setText(position + 1 + "/" + flashList.size());
        }
    }

    private void showCurrentVideo() {
        updateTitle();
        videoView.setVideoBean(flashList.get(position));
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (videoView != null) {
            videoView.pause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is sent through the button so both paths end in finish(); returning true stops
            // the default key handling.
            backButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
