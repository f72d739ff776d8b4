/*
 * Wraps an int bit flag in a small value object. The predefined constants are single powers of two
 * from 1 to 1024, and FLAG_ALL sets every bit except the sign bit. Two instances count as equal
 * when their int values match.
 */
package com.welvelio.adsplugin.ads;

/**
 * 广告网络标记类
 *
 * 以位标记区分不同的广告来源，FLAG_ALL 表示全部
 */
public class AdNetwork {
    /**
     * 0x7FFFFFFF has all 31 low bits set, so ANDing it with any of the single-bit flags below
     * keeps that flag's bit.
     */
    public static final AdNetwork FLAG_ALL = new AdNetwork(0x7FFFFFFF);
    public static final AdNetwork FLAG_1 = new AdNetwork(1);
    public static final AdNetwork FLAG_2 = new AdNetwork(2);
    public static final AdNetwork FLAG_4 = new AdNetwork(4);
    public static final AdNetwork FLAG_8 = new AdNetwork(8);
    public static final AdNetwork FLAG_16 = new AdNetwork(16);
    public static final AdNetwork FLAG_32 = new AdNetwork(32);
    public static final AdNetwork FLAG_64 = new AdNetwork(64);
    public static final AdNetwork FLAG_128 = new AdNetwork(128);
    public static final AdNetwork FLAG_256 = new AdNetwork(256);
    public static final AdNetwork FLAG_512 = new AdNetwork(512);
    public static final AdNetwork FLAG_1024 = new AdNetwork(1024);

    private int value;

    public AdNetwork(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    @Override
    public boolean equals(Object o)
    {
        if(o instanceof AdNetwork) {
            return value == ((AdNetwork) o).value;
        }
        // For null or any object that is not an AdNetwork, this falls back to identity comparison,
        // which gives false.
        return super.equals(o);
    }
}
