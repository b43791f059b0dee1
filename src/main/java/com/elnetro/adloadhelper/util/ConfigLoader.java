/*
 * Thin helpers for the ad library. One reads a config file's text from the app's assets through
 * AssetTextReader, and the other asks NetworkUtils whether a network is available.
 */
package com.elnetro.adloadhelper.util;

import android.content.Context;

import com.elrolia.emoji.keyboard.ui.picture.AssetTextReader;
import com.elrolia.emoji.keyboard.utils.NetworkUtils;

/**
 * 读取assets中的广告配置，检查网络.
 */
public class ConfigLoader {

    /**
     * @return the whole text of assets/{@code fileName}, or null when it cannot be read.
     */
    public static String loadConfigFromAssets(Context context, String fileName) {
        // A null name returns null before AssetTextReader is called.
        return fileName == null ? null : AssetTextReader.readAssetText(context, fileName);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
