package com.elrolia.emoji.keyboard.theme.apk;

import android.text.TextUtils;

import com.elrolia.emoji.keyboard.utils.ImePrefs;

import java.util.ArrayList;

public class ThemePackageTracker {

    private static ThemePackageTracker instance = null;
    private ArrayList<String> packageNames = new ArrayList<String>();

    public static ThemePackageTracker getInstance() {
        if (instance == null) {
            instance = new ThemePackageTracker();
        }
        return instance;
    }

    /**
     * action is the package broadcast's action. Added packages are tracked only if their name has
     * the "com.emojis" prefix, and only once. A removed package leaves the list whatever its name.
     * If it was the current theme package, its resources are released, its stored name is cleared
     * and the layout goes back to "0".
     */
    public void onPackageChanged(String action, String packageName) {
        if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
            if (packageName != null &&
                    packageName.startsWith("com.emojis") &&
                    !packageNames.contains(packageName)) {
                packageNames.add(packageName);
            }
        }

        if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
            packageNames.remove(packageName);
            if (packageName != null && packageName.startsWith("com.emojis") && packageName.equals(ImePrefs.getCurrentThemePackageName())) {
                APKThemeManager.getInstance().clearApkResources();
                ImePrefs.setKeyboardLayout("0");
            }
        }
    }

    /**
     * No prefix check here. Null, empty and already tracked names are ignored.
     */
    public void addPackageName(String packageName) {
        if (!TextUtils.isEmpty(packageName) && !packageNames.contains(packageName)) {
            packageNames.add(packageName);
        }
    }
}
