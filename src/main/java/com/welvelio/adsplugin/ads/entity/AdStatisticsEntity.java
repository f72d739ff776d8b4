/*
 * Plain holder of four public int counters, with no logic of its own.
 */
package com.welvelio.adsplugin.ads.entity;

/**
 * Ad statistics entity class
 */
public class AdStatisticsEntity {
    public int showCount;
    public int clickCount;
    public int loadCount;
    public int failCount;
}
