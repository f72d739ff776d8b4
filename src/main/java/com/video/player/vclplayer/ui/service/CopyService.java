/*
 * Copies one file, from the path in the "orgpath" extra to the path in the "desPath" extra, on the
 * IntentService worker thread. It does nothing when the intent, either path or the source file is
 * missing. When the intent also carries "videoBean", a successful copy passes the same extras on
 * to DeleteFileService.
 */
package com.video.player.vclplayer.ui.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.video.player.vclplayer.util.FileUtil;
import com.video.player.vclplayer.util.TCommonUtils;

import java.io.File;

public class CopyService extends IntentService {
    public CopyService(String name) {
        super(name);
    }

    /**
     * The system creates a service through its public no-argument constructor, so this is the
     * constructor used when the service is started.
     */
    public CopyService() {
        super("copy_service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TCommonUtils.initService(this);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (null == intent) {
            return;
        }
        String oriPath = intent.getStringExtra("orgpath");
        String desPath = intent.getStringExtra("desPath");
        if (TextUtils.isEmpty(oriPath)) {
            return;
        }
        File oriFile = new File(oriPath);
        if (!oriFile.exists()) {
            return;
        }
        if (TextUtils.isEmpty(desPath)) {
            return;
        }
        try {
            FileUtil.copyFile(oriFile, new File(desPath));
            // A copy made for a compression is then saved, and its original deleted when asked.
            if (intent.hasExtra("videoBean")) {
                // Copying the intent keeps every extra, including any "type" and "isDelete", and
                // changes only the target class. A copy error jumps to the catch and skips this
                // step.
                TCommonUtils.startService(this, new Intent(intent).setClass(this, DeleteFileService.class));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
