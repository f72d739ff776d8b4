/*
 * Shows one folder's videos as a vertical list and starts the player on a tap. A caller launches
 * it through start, which puts the folder name and the video list into the intent. onCreate reads
 * both back, uses the name as the toolbar title and hands the list to the adapter. That same list
 * object goes to the player with the tapped index, so the positions the adapter reports index
 * straight into it.
 */
package com.video.player.vclplayer.gui.audio.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.audio.adapter.VideoFolderDetailAdapter;
import com.video.player.vclplayer.player.activity.PlayerActivity;
import com.video.player.vclplayer.ui.bean.VideoBean;

import java.util.ArrayList;

/**
 * Lists the videos of one folder; a tap plays the folder's videos from the tapped one.
 */
public class VideoFolderDetailActivity extends AppCompatActivity {
    /**
     * Intent extra keys shared by start and onCreate; both sides must use the same strings.
     */
    private static final String EXTRA_FOLDER_NAME = "folderName";
    private static final String EXTRA_VIDEOS = "videoBeans";

    private ArrayList<VideoBean> videos;

    public static void start(Activity activity, String folderName, ArrayList<VideoBean> videos) {
        Intent intent = new Intent(activity, VideoFolderDetailActivity.class);
        intent.putExtra(EXTRA_FOLDER_NAME, folderName);
        intent.putExtra(EXTRA_VIDEOS, videos);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_folder_detail);
        Toolbar toolbar = findViewById(R.id.toolbar_video_folder_detail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_FOLDER_NAME));

        // A missing extra yields null, so an empty list stands in and the adapter and play always
        // get a non-null list.
        videos = (ArrayList<VideoBean>) getIntent().getSerializableExtra(EXTRA_VIDEOS);
        if (videos == null) {
            videos = new ArrayList<>();
        }
        RecyclerView recyclerView = findViewById(R.id.rv_video_folder_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        VideoFolderDetailAdapter adapter = new VideoFolderDetailAdapter(this, videos);
        adapter.setOnItemClickListener(new VideoFolderDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A negative position, such as RecyclerView's NO_POSITION of -1, is dropped before
                // it can reach play.
                if (position >= 0) {
                    play(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void play(int position) {
        Intent intent = new Intent(this, PlayerActivity.class);
        // The player gets the whole folder list plus the start index; type 0 and iscompress false
        // are fixed for this screen.
        intent.putExtra("type", 0);
        intent.putExtra("videoBeans", videos);
        intent.putExtra("position", position);
        intent.putExtra("iscompress", false);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
