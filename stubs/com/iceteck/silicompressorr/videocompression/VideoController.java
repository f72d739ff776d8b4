/*
 * Stand-in for SiliCompressor's VideoController (a MediaCodec transcoder), which is not served
 * and cannot run on this host. It does not re-encode: it writes the output as a plain copy of the
 * input and reports progress through the listener.
 */
package com.iceteck.silicompressorr.videocompression;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoController {
    private static VideoController instance;

    public static synchronized VideoController getInstance() {
        if (instance == null) {
            instance = new VideoController();
        }
        return instance;
    }

    /**
     * Copies sourcePath to destinationPath; resolution and bitRate are not applied. Progress is
     * reported as a transcoder reports it, the presentation time in microseconds reached so far,
     * here the video's duration times the share of bytes written (0 when the duration can't be
     * read). Returns false when the input can't be read or the output can't be written.
     */
    public boolean convertVideo(String sourcePath, String destinationPath, String resolution, int bitRate,
            CompressProgressListener listener) {
        File source = new File(sourcePath);
        if (!source.isFile()) {
            return false;
        }
        File destination = new File(destinationPath);
        if (destination.getParentFile() != null) {
            destination.getParentFile().mkdirs();
        }
        long durationUs = readDurationMs(sourcePath) * 1000L;
        long total = Math.max(source.length(), 1);
        byte[] buffer = new byte[64 * 1024];
        long written = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                if (listener != null) {
                    // Progress grows with bytes copied, not with frames encoded: a 10 s video
                    // (10,000,000 microseconds) of 204800 bytes reports 3,200,000 after the first
                    // 65536-byte chunk.
                    listener.onProgressChanged(durationUs * written / total);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            destination.delete();
            return false;
        }
    }

    private static long readDurationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public interface CompressProgressListener {
        void onProgressChanged(Long progress);
    }
}
