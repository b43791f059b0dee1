/*
 * Describes the four built-in keyboard themes as a fixed array of immutable records and stores the
 * selected theme id as a string preference.
 */
package com.android.inputmethod.keyboard;

import android.content.SharedPreferences;

/**
 * A built-in keyboard theme. The list a holds every built-in theme; the chosen theme id is kept
 * as a string under pref_keyboard_layout_20110916 in the default shared preferences.
 */
public final class h {
    public static final String KEYBOARD_THEME_KEY = "pref_keyboard_layout_20110916";

    /**
     * Each entry's theme id equals its index in the array, so a[id] finds the theme for ids 0 to
     * 3.
     */
    public static final h[] a = {
            new h(0, 0, "Classic", "foto_theme_preview_0"),
            new h(1, 1, "Night", "foto_theme_preview_1"),
            new h(2, 2, "Ocean", "foto_theme_preview_2"),
            new h(3, 3, "Rose", "foto_theme_preview_3"),
    };

    /** theme id */
    public final int b;
    /** style id */
    public final int d;
    /** theme name */
    public final String e;
    /** menu background (preview drawable name) */
    public final String f;

    private h(int themeId, int styleId, String themeName, String menuBackground) {
        b = themeId;
        d = styleId;
        e = themeName;
        f = menuBackground;
    }

    public static void a(String themeId, SharedPreferences prefs) {
        // apply() writes asynchronously and reports no failure; a null themeId passed to putString
        // removes the key instead of storing a value.
        prefs.edit().putString(KEYBOARD_THEME_KEY, themeId).apply();
    }
}
