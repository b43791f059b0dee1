/*
 * Gates ad requests on connectivity alone by delegating to the util package's ConfigLoader network
 * check.
 */
package com.elnetro.adloadhelper.config;

import android.content.Context;

/**
 * 是否可以请求广告.
 */
public class ConfigLoader {

    /**
     * Ads are requested only while a network is connected.
     */
    public static boolean canRequestAds(Context context) {
        return com.elnetro.adloadhelper.util.ConfigLoader.isNetworkAvailable(context);
    }
}
