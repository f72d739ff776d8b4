/*
 * Plain width and height pair with public fields and no logic.
 */
package com.welvelio.adsplugin.ads;

/**
 * 原生广告尺寸配置类
 */
public class NativeAdSize {
    public int width;

    public int height;
}
