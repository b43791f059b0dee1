package com.elrolia.emoji.keyboard.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.elrolia.emoji.keyboard.ImeApplication;

import java.io.File;

/**
 * Screen, storage and file helpers shared by the app. Each area adds the members its own files call
 * in its own block below.
 */
public class BitmapUtils {

    // ---- ads (ImeApplication) ----

    /**
     * The display metrics of the running app, or of the system before the app has started.
     */
    public static DisplayMetrics getDisplayMetrics() {
        ImeApplication app = ImeApplication.getInstance();
        return app != null ? app.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /**
     * The app's storage folder, ending with a separator, made when missing.
     */
    public static String getStoragePath() {
        File dir = ImeApplication.getInstance().getFilesDir();
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
