/*
 * Reads a PhotoUpImageItem from the intent and has Glide load its file path, scaled with fitCenter
 * so the whole photo fits inside the view.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.video.player.vclplayer.R;

/**
 * Shows the photo given as the "item" extra.
 */
public class PhotoItemActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_item);
        ImageView imageView = findViewById(R.id.iv_photo_item);
        PhotoUpImageItem item = (PhotoUpImageItem) getIntent().getSerializableExtra("item");
        // Without the extra the screen closes at once, and the return keeps Glide from being
        // called with null.
        if (item == null) {
            finish();
            return;
        }
        Glide.with(this).load(item.getImagePath()).fitCenter().into(imageView);
    }
}
