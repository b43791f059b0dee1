/*
 * Static helpers whose only shared state is customThemeId: paths under the app's files folder,
 * bitmap decoding and PNG saving, file copying, renaming and hashing, and screen measures. Most
 * report failure with a false or null return, but the context saveBitmap, copyFile and copy throw
 * IOException instead. getStoragePath and getDisplayMetrics go through
 * ImeApplication.getInstance(), so they need the application to exist.
 */
package com.elrolia.emoji.keyboard.utils;

import android.content.Context;
import android.content.pm.PackageManager;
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
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Screen, storage and file helpers shared by the app.
 */
public class BitmapUtils {

    /**
     * The display metrics of the running app.
     */
    public static DisplayMetrics getDisplayMetrics() {
        return ImeApplication.getInstance().getResources().getDisplayMetrics();
    }

    /**
     * The app's storage folder (its files folder, which Android makes when missing), ending with a
     * separator.
     */
    public static String getStoragePath() {
        // Callers append names directly to this string, as getNewThemeDirPath does with
        // "new_theme"; the trailing separator makes the result a child of the files folder.
        return ImeApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator;
    }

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
        // mkdirs returns false for a folder that already exists, so isDirectory is checked first.
        // A real failure throws here instead of failing later at the write.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // A fileName of "bg_10000" gives filesDir/diy_theme/bg_10000.png, and an existing file
        // with that name is overwritten.
        String path = new File(dir, fileName + ".png").getAbsolutePath();
        if (!saveBitmap(bitmap, path)) {
            throw new IOException("cannot save theme " + themeId);
        }
        return path;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5 = 28
        // pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Reports a named event when crash reporting has started. */
    public static void logEvent(String event) {
        // Events logged before Fabric is initialized are dropped, not queued.
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(event));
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

    /** Copies src to dst, making dst's folder when missing. */
    public static void copyFile(File src, File dst) throws IOException {
        File dir = dst.getParentFile();
        // getParentFile is null for a bare file name, and then no folder is made.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // try-with-resources closes both streams even when copy throws; an existing dst is
        // truncated and overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
        }
    }

    /** The image file decoded at the largest power-of-two reduction still at least reqWidth by reqHeight. */
    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels, so the sample
        // size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: a 4000 x 3000 image requested at 1000 x 700. Sample 2 gives 2000 x 1500 and
        // sample 4 gives 1000 x 750, both large enough. Sample 8 would give 500 x 375, which is
        // too small, so 4 is used. Doubling keeps the sample a power of two.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static boolean isSdCardAvailable() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    /** Writes the bitmap as a PNG file at path; false when it cannot. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                // The PNG encoder is lossless and ignores the quality value; compress returns
                // false when it cannot encode.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closing in finally releases the file even if compress throws. An IOException
                // from close also reaches the catch, which returns false.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** True when the context's layout direction is right to left. */
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
    }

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
            // Signum 1 reads the digest as unsigned, and %032x pads with leading zeros, so the
            // result is always 32 hex digits even when the first byte is 0.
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
        // Deleting first lets the rename replace an existing newName; a missing target is simply
        // not deleted.
        target.delete();
        return new File(dir, oldName).renameTo(target);
    }

    /**
     * Copies the asset fileName of the installed package packageName into the storage folder.
     */
    public static boolean copyFromPackage(Context context, String packageName, String fileName) {
        // createPackageContext opens another installed package's assets. A missing package or
        // asset returns false, and the copy keeps the same name under getStoragePath.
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
        // Copies in 8 KB chunks until read signals the end of the stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
