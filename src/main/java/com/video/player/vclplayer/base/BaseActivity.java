package com.video.player.vclplayer.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Common superclass of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {
}
