package com.video.player.vclplayer.gui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;


import com.video.player.vclplayer.ui.utils.Apputils;

/**
 * The launcher: asks for the storage permission, then Apputils goes on to MainActivity with the
 * extras this screen was started with, and finishes this one.
 */
public class LoadingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Apputils.requestStoragePermission(this, null, 0);
    }
}
