/*
 * Static fields carry a cropped bitmap, a screen width and a new-background flag between screens.
 * The singleton holds no state of its own, so callers of getInstance and direct static access see
 * the same values.
 */
package com.android.inputmethod.theme;

import android.graphics.Bitmap;

/**
 * Holds the photo the user has just cropped for a custom theme, across the crop activity's round
 * trip, and the measured screen width (negative until measured).
 */
public class CustomBackgroundState {
    public static Bitmap customBitmap;
    public static int screenWidth = -1;
    public static boolean hasNewBackground;

    private static final CustomBackgroundState instance = new CustomBackgroundState();

    public static CustomBackgroundState getInstance() {
        return instance;
    }
}
