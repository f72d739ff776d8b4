/*
 * One callback per download stage, each handed the task's DownloadTaskInfo so the listener can
 * read its current state.
 */
package com.welvelio.adsplugin.downloader.listener;

import com.welvelio.adsplugin.downloader.bean.DownloadTaskInfo;

/**
 * Download callbacks; DownloadTask posts each of them on the main thread.
 */
public interface DownloadListener {
    void onPrepare(DownloadTaskInfo info);

    void onProgress(DownloadTaskInfo info);

    void onPause(DownloadTaskInfo info);

    void onComplete(DownloadTaskInfo info);

    void onFailed(DownloadTaskInfo info);
}
