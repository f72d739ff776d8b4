/*
 * Static helpers over two private SharedPreferences files. One file holds test settings, including
 * the boolean test-mode flag. The other stores string values under caller-supplied keys through
 * saveOriginalAdConfig.
 */
package com.welvelio.adsplugin.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 本地测试广告配置类
 *
 * 主要功能包括：
 * - 判断是否处于测试模式
 * - 设置测试模式开关
 * - 保存原始广告配置
 */
public class LocalTestConfig {

    private static final String TEST_AD_CONFIG_SP_NAME = "test_ad_config";
    private static final String ORIG_AD_CONFIG_SP_NAME = "orig_ad_config";
    private static final String IN_TEST_MODE_SP_KEY = "inTestMode";

    public static boolean hasTestKey(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TEST_AD_CONFIG_SP_NAME,
                Context.MODE_PRIVATE);
        // Reads the whole map so that presence is found whatever type the stored value has; typed
        // getters would need a default.
        Map<String, ?> spData = sharedPreferences.getAll();
        return spData.containsKey(key);
    }

    public static boolean isInTestMode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TEST_AD_CONFIG_SP_NAME,
                Context.MODE_PRIVATE);
        // Gives false when the flag has never been written.
        return sharedPreferences.getBoolean(IN_TEST_MODE_SP_KEY, false);
    }

    public static void setTestMode(Context context, boolean inTestMode) {
        // Skips the write when the stored flag already matches the requested one.
        if(isInTestMode(context) == inTestMode) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(TEST_AD_CONFIG_SP_NAME,
                Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        sharedPreferences.edit().putBoolean(IN_TEST_MODE_SP_KEY, inTestMode).apply();
    }

    public static void saveOriginalAdConfig(Context context, String key, String value) {
        SharedPreferences saveSharedPreferences = context.getSharedPreferences(ORIG_AD_CONFIG_SP_NAME,
                Context.MODE_PRIVATE);
        // Overwrites any earlier value stored under the same key.
        saveSharedPreferences.edit().putString(key, value).apply();
    }

}
