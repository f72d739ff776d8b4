package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.module.firebasemessage.convert.VideoRssFeedEntityConvert;

/**
 * Shows the feed video given as "entity" and plays its watch page in the app.
 */
public class FunnyVideoActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoRssFeedEntity entity = VideoRssFeedEntityConvert.convert(
                (YouTubeAPIResultItem) getIntent().getSerializableExtra("entity"));
        if (entity == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_funny_video);
        ((TextView) findViewById(R.id.tv_funny_title)).setText(entity.title);
        ((TextView) findViewById(R.id.tv_funny_description)).setText(entity.description);
        webView = findViewById(R.id.web_funny_video);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(entity.link);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
