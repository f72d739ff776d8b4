package com.video.player.vclplayer.gui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;


import com.video.player.vclplayer.ui.utils.Apputils;

/**
 * The launcher: asks for the storage permission, then Apputils goes on to MainActivity with the
 * extras this screen was started with, and finishes this one. Coming back from the settings screen
 * that a refusal offers (request code 0) asks again.
 */
public class LoadingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Apputils.requestStoragePermission(this, null, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            Apputils.requestStoragePermission(this, null, 0);
        }
    }
}
