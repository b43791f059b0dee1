/*
 * Checks whether a package is installed by asking the PackageManager for its info; only
 * NameNotFoundException counts as not installed, and the returned info itself is discarded.
 */
package com.elrolia.emoji.keyboard.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = true;

        // find package manager
        PackageManager pm = context.getPackageManager();

        try {
            // retrieve package info
            pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);

        } catch (PackageManager.NameNotFoundException e) {
            // package not found
            isInstalled = false;
        }
        return isInstalled;
    }
}
