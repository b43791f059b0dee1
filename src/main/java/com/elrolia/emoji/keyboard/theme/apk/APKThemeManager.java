/*
 * Holds the single active APKRescourceUtil for the process and offers static helpers that take
 * images, drawables and colours from it. Setting a util records the theme's layout id and package
 * name in ImePrefs and clears the DIY background path. Clearing releases the util and blanks the
 * stored package name. The image helpers fall back to an app resource or a given bitmap when no
 * util is set or the util lacks the resource.
 */
package com.elrolia.emoji.keyboard.theme.apk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import com.elrolia.emoji.keyboard.utils.ImePrefs;
import com.elrolia.emoji.keyboard.utils.ThemeUtils;

public class APKThemeManager {
    /**
     * Null means no APK theme is active, and every static helper checks for this.
     */
    private APKRescourceUtil apkResources = null;

    public static APKThemeManager getInstance() {
        return APKThemeManagerHolder.instance;
    }

    public APKRescourceUtil getApkResources() {
        return apkResources;
    }

    public void setApkResources(APKRescourceUtil apkResources) {
        this.apkResources = apkResources;
        if (apkResources != null) {
            String layoutId = "0";
            try {
                // Reads back through the singleton, which holds this argument when the method is
                // called on the shared instance; an exception leaves the layout id at "0".
                layoutId = APKThemeManager.getInstance().getApkResources().getThemeId();
            } catch (Exception e) {
                e.printStackTrace();
            }
           ImePrefs.setKeyboardLayout(layoutId);
            ImePrefs.setCurrentThemePackageName(apkResources.getPackageName());
            // Applying an APK theme drops any DIY background.
            ImePrefs.setDiyBackgroundPath("");
        }
    }

    public void clearApkResources(){
        if (apkResources != null){
            apkResources.release();
            apkResources = null;
        }
        // The package name is blanked even when no util was set.
        ImePrefs.setCurrentThemePackageName("");
    }

    /**
     * 如果无法获得，返回空
     */
    public static Drawable getDrawable(int resId) {
        APKThemeManager manager = APKThemeManager.getInstance();
        APKRescourceUtil apkRescourceUtil = manager.getApkResources();
        if (apkRescourceUtil == null) {
            return null;
        }
        // resId is a position in APKRescourceUtil's RESOURCE_NAMES list, not an Android resource
        // id.
        return apkRescourceUtil.getDrawable(resId);
    }

    public static StateListDrawable getKeyFeedbackDrawable() {
        APKRescourceUtil rescourceUtil = APKThemeManager.getInstance().getApkResources();
        if (rescourceUtil == null) {
            return null;
        }

        return rescourceUtil.getKeyFeedbackDrawable();
    }

    /**
     * defId is an app resource, used both when no theme is set and when the theme lacks the
     * drawable at index resId.
     */
    public static void setImageWithFallback(ImageView iv, int defId, int resId) {
        Drawable drawable;
        APKRescourceUtil rescourceUtil = APKThemeManager.getInstance().getApkResources();
        if (rescourceUtil != null) {
            drawable = rescourceUtil.getDrawable(resId);
            if (drawable == null) {
                iv.setImageResource(defId);
            } else {
                iv.setImageDrawable(drawable);
            }
        } else {
            iv.setImageResource(defId);
        }
    }

    /**
     * Same fallback as setImageWithFallback, with the given bitmap in place of an app resource.
     */
    public static void setBitmapWithFallback(ImageView iv, Bitmap bitmap, int resId) {
        Drawable drawable;
        APKRescourceUtil rescourceUtil = APKThemeManager.getInstance().getApkResources();
        if (rescourceUtil != null) {
            drawable = rescourceUtil.getDrawable(resId);
            if (drawable == null) {
                iv.setImageBitmap(bitmap);
            } else {
                iv.setImageDrawable(drawable);
            }
        } else {
            iv.setImageBitmap(bitmap);
        }
    }

    public static void setBitmapOrDrawable(ImageView iv, Bitmap bitmap, Drawable drawable) {
        if (drawable == null) {
            iv.setImageBitmap(bitmap);
        } else {
            iv.setImageDrawable(drawable);
        }
    }

    public static void setResourceOrDrawable(ImageView iv, int resId, Drawable drawable) {
        if (drawable == null) {
            iv.setImageResource(resId);
        } else {
            iv.setImageDrawable(drawable);
        }
    }

    /**
     * Only the default image is tinted; a theme drawable is shown as it is. The default resource
     * must be a BitmapDrawable for the cast to succeed.
     */
    public static void setTintedImage(Context context, ImageView iv, int defResId, Drawable drawable, int color) {
        if (drawable == null) {
            Bitmap bitmap = ((BitmapDrawable)context.getResources().getDrawable(defResId)).getBitmap();
            Bitmap resultBitmap = ThemeUtils.tintBitmap(bitmap, color);
            iv.setImageBitmap(resultBitmap);
        } else {
            iv.setImageDrawable(drawable);
        }
    }

    /**
     * Looks up by name, so it reaches theme drawables outside RESOURCE_NAMES; returns null when no
     * theme is set.
     */
    public static Drawable getDrawable(String resName) {
        Drawable drawable;
        APKRescourceUtil rescourceUtil = APKThemeManager.getInstance().getApkResources();
        if (rescourceUtil != null) {
            drawable = rescourceUtil.loadDrawable(resName);
        } else {
            drawable = null;
        }

        return drawable;
    }

    /**
     * Returns 0 when no theme is set or the colour is missing.
     */
    public static int getColor(String resName) {
        int color;
        APKRescourceUtil rescourceUtil = APKThemeManager.getInstance().getApkResources();
        if (rescourceUtil != null) {
            color = rescourceUtil.loadColor(resName);
        } else {
            color = 0;
        }

        return color;
    }


    private static class APKThemeManagerHolder {
        public static final APKThemeManager instance = new APKThemeManager();
    }

}
