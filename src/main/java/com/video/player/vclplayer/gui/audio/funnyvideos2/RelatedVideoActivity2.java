/*
 * Turns the passed YouTubeAPIResultItem into a VideoRssFeedEntity and fires a VIEW intent for its
 * link, limited to the YouTube app package. It never sets a layout and finishes at once, so the
 * user lands straight in that app.
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.video.player.vclplayer.module.firebasemessage.convert.VideoRssFeedEntityConvert;

/**
 * Opens the feed video given as "entity" in the YouTube app, then closes.
 */
public class RelatedVideoActivity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoRssFeedEntity entity = VideoRssFeedEntityConvert.convert(
                (YouTubeAPIResultItem) getIntent().getSerializableExtra("entity"));
        // When conversion gives null, nothing is started, but the activity still finishes.
        if (entity != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entity.link));
            // With the package set, only that app can handle the intent; FunnyVideosFragment
            // routes here only after checking that it is installed.
            intent.setPackage("com.google.android.youtube");
            startActivity(intent);
        }
        finish();
    }
}
