package com.video.player.vclplayer.gui;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.video.player.vclplayer.util.TCommonUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Started once the storage permission is granted: hands the files of the shared media folders to
 * the media scanner, so that the media store that the tabs read lists them.
 */
public class GalleryService extends IntentService {
    private static final String[] MEDIA_FOLDERS = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES,
            Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DOWNLOADS};

    public GalleryService() {
        super("gallery_service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TCommonUtils.initService(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> paths = new ArrayList<>();
        for (String folder : MEDIA_FOLDERS) {
            collectFiles(Environment.getExternalStoragePublicDirectory(folder), paths);
        }
        if (!paths.isEmpty()) {
            MediaScannerConnection.scanFile(this, paths.toArray(new String[0]), null, null);
        }
    }

    private void collectFiles(File dir, ArrayList<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                collectFiles(file, paths);
            } else {
                paths.add(file.getPath());
            }
        }
    }
}
