package com.iceteck.silicompressorr;

/**
 * Starts one compression: a VideoCompressTask that converts srcPath into destPath at the given
 * "WxH" resolution and bit rate, reporting to the listener.
 */
public class VideoCompress {

    public static VideoCompressTask compressVideo(String srcPath, String destPath, String resolution, int bitRate,
            CompressListener listener) {
        VideoCompressTask task = new VideoCompressTask(listener, resolution, bitRate);
        task.execute(new String[]{srcPath, destPath});
        return task;
    }

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(long progress);
    }
}
