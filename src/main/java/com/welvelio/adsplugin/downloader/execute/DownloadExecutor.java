/*
 * Thread pool for download tasks; execute(DownloadTask) passes the task to submit, which wraps it
 * in a FutureTask, so anything thrown from run is held in the returned Future instead of reaching
 * the worker thread.
 */
package com.welvelio.adsplugin.downloader.execute;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadExecutor extends ThreadPoolExecutor {
    public DownloadExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                            TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public void execute(DownloadTask downloadTask) {
        submit(downloadTask);
    }
}
