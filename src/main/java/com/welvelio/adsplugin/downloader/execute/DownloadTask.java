/*
 * Runs one download on a pool thread and reports to a DownloadListener through the main-thread
 * handler. The constructor reconciles the saved offset, size and status with the file on disk.
 * download then either reports an already finished file or opens an HTTP connection with a Range
 * header, writes the body at the saved offset and saves progress through DatabaseHelper at most
 * once a second. Completion, pause and failure each save or drop the record and post a runnable
 * that first calls DownloadHelper.cancel to free the URL key and then calls the listener. taskInfo
 * is written on the worker thread and read by the listener on the main thread, so a posted
 * callback may see a later offset than the one current when it was posted.
 */
package com.welvelio.adsplugin.downloader.execute;

import android.content.Context;
import android.os.SystemClock;

import com.welvelio.adsplugin.downloader.DownloadHelper;
import com.welvelio.adsplugin.downloader.bean.DownloadTaskInfo;
import com.welvelio.adsplugin.downloader.db.DatabaseHelper;
import com.welvelio.adsplugin.downloader.listener.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
    private Context context;
    private DownloadListener listener;
    /**
     * Checked once per buffer in the read loop and cleared when the pause path runs.
     */
    private boolean paused;
    private DatabaseHelper databaseHelper;
    private DownloadTaskInfo taskInfo;

    public DownloadTask(Context context, DownloadTaskInfo info, DatabaseHelper databaseHelper, DownloadListener onDownloadListener) {
        this.context = context;
        this.taskInfo = info;
        this.databaseHelper = databaseHelper;
        this.listener = onDownloadListener;
        if (taskInfo != null) {
            long downloadLocation = taskInfo.getDownloadLocation();
            long dbSize = taskInfo.getSize();
            File file = new File(info.getFilePath());
            taskInfo.setFile(file);
            // A file that is already complete on disk is marked finished, otherwise the task waits to download
            if (downloadLocation == dbSize && dbSize > 0) {
                if (file.exists() && file.length() == dbSize) {
                    taskInfo.setDownloadStatus(10003);
                } else {
                    taskInfo.setDownloadStatus(10000);
                }
            } else {
                taskInfo.setDownloadStatus(10000);
            }
            // Without the file, a saved offset is stale, so the download restarts from byte 0.
            if (!file.exists()) {
                downloadLocation = 0L;
                taskInfo.setDownloadLocation(0L);
            }
            // RandomAccessFile does not truncate, so a leftover file written over from byte 0
            // could keep stale bytes past the new end; deleting it first prevents that.
            if (downloadLocation == 0 && file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void run() {
        download();
    }

    private void download() {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;

        try {
            // Posted before any check, so onPrepare reaches the listener even for a file that is
            // already complete.
            DownloadHelper.getInstance(context).getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onPrepare(taskInfo);
                }
            });
            // 10003 here comes from the constructor's completeness check; the file is checked
            // again in case it changed since then, and in both cases no request is made.
            if (taskInfo.getDownloadStatus() == 10003) {
                if (taskInfo.getFile().exists() && taskInfo.getFile().length() == taskInfo.getSize()) {
                    DownloadHelper.getInstance(context).getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            DownloadHelper.getInstance(context).cancel(taskInfo.getDownloadUrl());
                            listener.onComplete(taskInfo);
                        }
                    });
                }
                return;
            }
            taskInfo.setDownloadStatus(10001);
            connection = (HttpURLConnection) new URL(taskInfo.getDownloadUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setReadTimeout(10000);
            // Resume from the last saved position
            connection.setRequestProperty("Range", "bytes=" + taskInfo.getDownloadLocation() + "-");
            connection.connect();
            // getContentLength returns an int and gives -1 when the length is unknown or too large
            // for an int, which takes the branch below.
            long contentLength = connection.getContentLength();
            if (contentLength <= 0) {
                if (taskInfo.getFile().exists()) {
                    taskInfo.getFile().delete();
                }
                // Unlike the catch block, this branch drops the saved record and the partial file,
                // so the next call for the URL starts from zero.
                databaseHelper.remove(taskInfo.getId());
                taskInfo.setDownloadStatus(10004);
                DownloadHelper.getInstance(context).getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        DownloadHelper.getInstance(context).cancel(taskInfo.getDownloadUrl());
                        listener.onFailed(taskInfo);
                    }
                });
                return;
            }
            // A server that ignores the range answers 200 with the whole file, which is then
            // written from byte 0. A partial answer's length counts only the bytes past the offset.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                taskInfo.setDownloadLocation(0L);
            }
            // Example: an offset of 1000 and a 206 reply of 4000 bytes give a size of 5000; a 200
            // reply of 5000 bytes resets the offset to 0 and also gives 5000.
            taskInfo.setSize(taskInfo.getDownloadLocation() + contentLength);

            if (!taskInfo.getFile().getParentFile().exists()) {
                taskInfo.getFile().getParentFile().mkdirs();
            }

            if (!taskInfo.getFile().exists()) {
                taskInfo.getFile().createNewFile();
            }

            // Mode rwd writes file content to storage synchronously on each write, so the bytes
            // are on disk before the offset that covers them is saved.
            randomAccessFile = new RandomAccessFile(taskInfo.getFile(), "rwd");
            inputStream = connection.getInputStream();
            byte[] buffer = new byte[1024 * 8];
            // Seeking to the offset makes the body continue where the saved bytes end, or start at
            // 0 after a 200 reply.
            randomAccessFile.seek(taskInfo.getDownloadLocation());
            long saveTime = SystemClock.uptimeMillis();
            while (true) {
                int len = inputStream.read(buffer);
                if (len == -1) {
                    taskInfo.setDownloadStatus(10003);
                    // Saved with status 10003 and an offset equal to size, which the constructor
                    // later recognises as finished if the file length still matches.
                    databaseHelper.save(taskInfo);
                    DownloadHelper.getInstance(context).getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // cancel runs before the listener, so the listener can start the same
                            // URL again at once.
                            DownloadHelper.getInstance(context).cancel(taskInfo.getDownloadUrl());
                            listener.onComplete(taskInfo);
                        }
                    });
                    break;
                } else {
                    // The chunk just read is dropped before it is written, so the saved offset
                    // stays at the last written byte and a later resume requests those bytes
                    // again.
                    if (paused) {
                        taskInfo.setDownloadStatus(10002);
                        paused = false;
                        databaseHelper.save(taskInfo);
                        connection.disconnect();
                        randomAccessFile.close();
                        inputStream.close();
                        DownloadHelper.getInstance(context).getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                DownloadHelper.getInstance(context).cancel(taskInfo.getDownloadUrl());
                                listener.onPause(taskInfo);
                            }
                        });
                        break;
                    }
                    randomAccessFile.write(buffer, 0, len);
                    // The offset grows only after a successful write, so it always matches the
                    // bytes on disk counted from the file start.
                    taskInfo.setDownloadLocation(taskInfo.getDownloadLocation() + len);
                    taskInfo.setDownloadStatus(10001);
                    // Persist and report progress at most once per second
                    if (SystemClock.uptimeMillis() - saveTime >= 1000) {
                        saveTime = SystemClock.uptimeMillis();
                        databaseHelper.save(taskInfo);
                        DownloadHelper.getInstance(context).getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(taskInfo);
                            }
                        });
                    }
                }
            }

        } catch (Exception e) {
            // Unlike the zero-length branch, the record is kept with its current offset, so a
            // later call for the URL resumes from there.
            taskInfo.setDownloadStatus(10004);
            databaseHelper.save(taskInfo);
            DownloadHelper.getInstance(context).getHandler().post(new Runnable() {
                @Override
                public void run() {
                    DownloadHelper.getInstance(context).cancel(taskInfo.getDownloadUrl());
                    listener.onFailed(taskInfo);
                }
            });
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
                // The finally block still runs after this return and repeats the same closing
                // calls.
                return;
            } catch (IOException ex) {
                return;
            }
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
