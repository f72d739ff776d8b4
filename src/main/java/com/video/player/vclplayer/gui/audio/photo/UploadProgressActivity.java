package com.video.player.vclplayer.gui.audio.photo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.widget.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * Its view fields are assigned only by UploadProgressActivity$$ViewInjector. onCreate here only
 * sets the layout and binds the views, so the counters and flags keep their initial values.
 */
public class UploadProgressActivity extends AppCompatActivity {


    ProgressBar progressBar;
    ImageView topImage;
    RecyclerView listView;
    SwipeRefreshLayout refreshLayout;
    TextView leftCountText;
    LinearLayout progressLayout;
    LinearLayout finishLayout;
    TextView resultText;

    private int uploadedCount = 0;
    private int failedCount = 0;
    private float progress = 0;
    private ArrayList<PhotoUpImageItem> items = new ArrayList<>();
    private boolean isUploading = true;
    private boolean isPaused = false;
    private boolean isRunning = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_progress);
        ButterKnife.inject(this);
    }
}
