/*
 * Plain mutable record with public fields and no logic; callers read and write every value
 * directly.
 */
package com.welvelio.adsplugin.ads;

/**
 * 广告加载状态记录类
 */
public class AdLoadState {
    public boolean loading = false;

    public int status;

    public long lastLoadTime;

    public long loadStartTime;

    public int retryCount;

    public long timeoutMillis;
}
