/*
 * Runs video compression on a background thread and reports each stage to a CompressListener:
 * onStart before work begins, progress values while VideoController converts, then success or
 * failure once the Boolean result returns on the UI thread. execute must be given the source path
 * first and the destination path second; resolution and bit rate are fixed at construction.
 */
package com.iceteck.silicompressorr;

import android.os.AsyncTask;

import com.iceteck.silicompressorr.videocompression.VideoController;

public class VideoCompressTask extends AsyncTask {
    private VideoCompress.CompressListener listener;
    private String resolution;
    private int bitRate;

    public VideoCompressTask(VideoCompress.CompressListener listener, String resolution, int bitRate) {
        this.listener = listener;
        this.resolution = resolution;
        this.bitRate = bitRate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null)
            listener.onStart();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return compress((String[]) params);
    }

    /**
     * paths[0] is the input and paths[1] the output, so fewer than two strings throws
     * ArrayIndexOutOfBoundsException.
     */
    protected Boolean compress(String... paths) {
        return VideoController.getInstance().convertVideo(paths[0], paths[1], resolution, bitRate,
                new VideoController.CompressProgressListener() {

                    @Override
                    public void onProgressChanged(Long progress) {
                        // Progress goes through publishProgress so that the listener is called on
                        // the UI thread and not the worker thread.
                        publishProgress(new Long[]{progress});
                    }
                });
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        notifyProgress((Long[]) values);
    }

    @Override
    protected void onPostExecute(Object compressed) {
        notifyFinished((Boolean) compressed);
    }

    protected void notifyProgress(Long... progress) {
        super.onProgressUpdate(progress);
        if (listener != null)
            listener.onProgress(progress[0]);
    }

    protected void notifyFinished(Boolean result) {
        super.onPostExecute(result);
        if (listener != null) {
            if (result)
                listener.onSuccess();
            else
                listener.onFail();
        }

    }
}
