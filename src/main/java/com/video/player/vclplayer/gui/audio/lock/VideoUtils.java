/*
 * Moves a file out of its folder into a "privacy" directory under the app's own files, by rename
 * when possible and by copy-then-delete otherwise. Every failure is reported as false rather than
 * thrown.
 */
package com.video.player.vclplayer.gui.audio.lock;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves videos into the app's private folder, where the media store and other apps do not see
 * them.
 */
public class VideoUtils {

    /**
     * Moves the file at path into the "privacy" folder of the app's private files, keeping its
     * name; a file that fails to copy stays where it was. The caller then sends the
     * "video.delete.data" broadcast so the lists drop the video.
     */
    public static boolean addToPrivacyFolder(Activity activity, String path) {
        // Null input returns false without touching any file.
        if (activity == null || path == null) {
            return false;
        }
        File source = new File(path);
        // Directories and paths that don't exist are rejected here.
        if (!source.isFile()) {
            return false;
        }
        File folder = new File(activity.getFilesDir(), "privacy");
        // mkdirs is tried only when the folder is missing, so a folder that already exists does
        // not count as a failure.
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        // Example: a video at Movies/a.mp4 goes to files/privacy/a.mp4 under the app's files
        // directory.
        File target = new File(folder, source.getName());
        // A rename moves the file without copying its bytes; it fails when source and target lie
        // on different file systems.
        if (source.renameTo(target)) {
            return true;
        }
        // Another file system: copy, then remove the original.
        try {
            copy(source, target);
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed, so no half-written file stays in the folder.
            target.delete();
            return false;
        }
        // The result is whether the original could be removed; the copy in the folder is kept
        // either way.
        return source.delete();
    }

    /**
     * Copies in 8 KiB chunks until read returns -1; the nested finally blocks close the output and
     * then the input, even when a write fails.
     */
    private static void copy(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
