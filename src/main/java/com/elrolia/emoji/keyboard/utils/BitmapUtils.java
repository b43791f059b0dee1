package com.elrolia.emoji.keyboard.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.elrolia.emoji.keyboard.ImeApplication;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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

    // ---- theme (theme tab, theme data, setup window) ----

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reports a named event to Answers once Fabric has started.
     */
    public static void logEvent(String name) {
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(name));
        }
    }

    /**
     * The folder of new themes: one folder per theme id holding its preview, name and key images.
     * Made when missing.
     */
    public static String getNewThemeDirPath() {
        File dir = new File(getStoragePath() + "new_theme");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    // ---- custom (CustomThemeActivity, CustomThemeFragment) ----

    /** The id a photo theme made in the editor is saved under; outside the built-in ids and 20000. */
    public static int customThemeId = 10000;

    /** The image file decoded, or null when it is missing or not an image. */
    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Writes the bitmap as filesDir/diy_theme/fileName.png and returns its absolute path. The
     * theme id is part of fileName, so a renumbered theme can rename its files.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, int themeId, String fileName) throws IOException {
        File dir = new File(context.getFilesDir(), "diy_theme");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, fileName + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot encode theme " + themeId);
            }
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
