/*
 * Persists the ad library's cached config, last update time and update interval in one private
 * SharedPreferences file. init must run first, because every getter and setter reads the static
 * prefs field that init fills; before that they throw NullPointerException. Writes use apply, so
 * they reach memory at once and disk later.
 */
package com.elnetro.adloadhelper.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 广告库的本地存储：保存的广告配置、上次更新配置的时间和配置的更新间隔.
 */
public class AdPrefs {
    private static final String PREFS_NAME = "ad_load_helper";
    private static final String KEY_CONFIG = "ad_config";
    private static final String KEY_LAST_UPDATE = "last_update_time";
    private static final String KEY_UPDATE_INTERVAL = "update_interval";
    /** 默认一小时更新一次广告配置 */
    private static final long DEFAULT_UPDATE_INTERVAL = 60 * 60 * 1000L;

    private static final AdPrefs instance = new AdPrefs();
    private static SharedPreferences prefs;

    public static AdPrefs getInstance() {
        return instance;
    }

    public void init(Application application) {
        prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the saved config json, or null when none was saved.
     */
    public String getConfigString() {
        return prefs.getString(KEY_CONFIG, null);
    }

    public void setConfigString(String config) {
        prefs.edit().putString(KEY_CONFIG, config).apply();
    }

    public static long getLastUpdateTime() {
        // Returns 0 when no time has been stored yet.
        return prefs.getLong(KEY_LAST_UPDATE, 0);
    }

    public static void setLastUpdateTime(long time) {
        prefs.edit().putLong(KEY_LAST_UPDATE, time).apply();
    }

    public static long getUpdateInterval() {
        return prefs.getLong(KEY_UPDATE_INTERVAL, DEFAULT_UPDATE_INTERVAL);
    }

    /**
     * 配置中的 updateCacheTime（毫秒）：两次从服务器更新配置之间的间隔.
     */
    public static void setCacheTime(long time) {
        prefs.edit().putLong(KEY_UPDATE_INTERVAL, time).apply();
    }
}
