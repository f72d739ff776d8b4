/*
 * Keeps one process-wide downloader that turns a URL and a target file into a queued download
 * task. Each request is keyed by the MD5 hex of its URL. buildTaskInfo merges any progress saved
 * under that key with the new URL and path, and download refuses a key that is already in the
 * tasks map. Tasks run on a thread pool and post their callbacks to the main-thread handler, where
 * a finished, paused or failed task calls cancel to drop its key so the same URL can be queued
 * again.
 */
package com.welvelio.adsplugin.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvelio.adsplugin.downloader.bean.DownloadTaskInfo;
import com.welvelio.adsplugin.downloader.db.DatabaseHelper;
import com.welvelio.adsplugin.downloader.execute.DownloadExecutor;
import com.welvelio.adsplugin.downloader.execute.DownloadTask;
import com.welvelio.adsplugin.downloader.listener.DownloadListener;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class DownloadHelper {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DownloadHelper instance;
    private Context context;
    private Handler mainHandler;
    private DatabaseHelper databaseHelper;
    private DownloadExecutor executor;
    private HashMap<String, DownloadTask> tasks;

    private DownloadHelper(Context context) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.executor = new DownloadExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                0L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());
        this.tasks = new HashMap<>();
        this.context = context;
        this.databaseHelper = new DatabaseHelper(context);
    }

    /**
     * Only the context from the first call is kept; later calls return the existing instance and
     * ignore their argument.
     */
    public static DownloadHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper(context);
                }
            }
        }
        return instance;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    /**
     * Returns this so calls can be chained. A second call for a URL whose task is still in the map
     * is ignored even if targetFile differs, because the key depends only on the URL.
     */
    public synchronized DownloadHelper download(String downloadUrl, File targetFile, DownloadListener listener) {
        DownloadTaskInfo info = buildTaskInfo(downloadUrl, targetFile.getAbsolutePath());
        String key = info.getId();
        if (tasks.containsKey(key)) {
            return this;
        }
        DownloadTask task = new DownloadTask(context, info, databaseHelper, listener);
        tasks.put(key, task);
        executor.execute(task);
        return this;
    }

    public synchronized void cancel(String downloadUrl) {
        String key = md5(downloadUrl);
        tasks.remove(key);
    }

    /**
     * Saved size, offset and status are reused when a record exists for the URL, but the URL and
     * path from this call always replace the stored ones.
     */
    private DownloadTaskInfo buildTaskInfo(String url, String filePath) {
        DownloadTaskInfo info;
        String key = md5(url);
        DownloadTaskInfo cache = databaseHelper.load(key);
        if (cache == null) {
            info = new DownloadTaskInfo();
        } else {
            info = cache;
        }
        info.setId(key);
        info.setDownloadUrl(url);
        info.setFilePath(filePath);
        return info;
    }

    /**
     * 计算字符串md5
     *
     * @param inputStr 输入字符串
     * @return md5字符串
     */
    private String md5(String inputStr) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(inputStr.getBytes());
            byte[] messageDigest = digest.digest();
            BigInteger number = new BigInteger(1, messageDigest);
            // %032X left-pads with zeros to 32 uppercase hex digits, so a digest whose first byte
            // is 0x00 still yields a 32-character key.
            return String.format(Locale.US, "%032X", number);
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (ArithmeticException e) {
            return null;
        }
    }

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * For example, 8 processors give a core size of 4 and a maximum of 8, while 4 processors give
     * max(3, 2) = 3 and 6.
     */
    private static final int CORE_POOL_SIZE = Math.max(3, CPU_COUNT / 2);
    private static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 2;
}
