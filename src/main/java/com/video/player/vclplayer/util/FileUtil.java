/*
 * Copies one file's bytes to another with plain streams.
 */
package com.video.player.vclplayer.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Overwrites dst with the bytes of src. dst's folder must exist.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        // The nested try blocks close the input even if the output cannot be opened, and close
        // both streams when a read or write fails.
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at the end of the file, so an empty src still leaves dst created
                // or truncated, but empty.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
