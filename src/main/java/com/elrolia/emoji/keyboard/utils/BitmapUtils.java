package com.elrolia.emoji.keyboard.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.elrolia.emoji.keyboard.ImeApplication;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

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

    // ---- language (dictionaries) ----

    /**
     * The hex md5 of a file, or null when it cannot be read.
     */
    public static String getMd5(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Renames dir/oldName to dir/newName, replacing a file already there.
     */
    public static boolean renameFile(String dir, String oldName, String newName) {
        File target = new File(dir, newName);
        target.delete();
        return new File(dir, oldName).renameTo(target);
    }

    /**
     * Copies the asset fileName of the installed package packageName into the storage folder.
     */
    public static boolean copyFromPackage(Context context, String packageName, String fileName) {
        try (InputStream in = context.createPackageContext(packageName, 0).getAssets().open(fileName);
             OutputStream out = new FileOutputStream(getStoragePath() + fileName)) {
            copy(in, out);
            return true;
        } catch (IOException | PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
