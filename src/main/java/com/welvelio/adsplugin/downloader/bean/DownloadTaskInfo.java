/*
 * Mutable record of one download, shared by the persistence layer and the running task; the
 * listener receives this same object.
 */
package com.welvelio.adsplugin.downloader.bean;

import java.io.File;

public class DownloadTaskInfo {
    /**
     * The MD5 key of the URL, used both as the tasks map key and as the SharedPreferences key.
     */
    private String id;
    private String downloadUrl;
    private String filePath;
    private long size;
    /**
     * Number of bytes already written from the start of the file; it is the Range offset and the
     * seek position on resume.
     */
    private long downloadLocation;
    /**
     * Default status before any task sets one; it is the same value the pause path writes.
     */
    private int downloadStatus = 10002;

    /**
     * Not persisted; the task constructor rebuilds it from filePath.
     */
    private File file;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDownloadLocation() {
        return downloadLocation;
    }

    public void setDownloadLocation(long downloadLocation) {
        this.downloadLocation = downloadLocation;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
