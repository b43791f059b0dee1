/*
 * Holds a single constant and cannot be instantiated, since its only constructor is private.
 */
package com.android.inputmethod.compat;

/**
 * Index of the preference set the keyboard settings are saved in. There is one set, so every
 * saver passes this index.
 */
public final class PrefsIndexCompat {
    public static final int DEFAULT_PREFS_INDEX = 0;

    private PrefsIndexCompat() {
    }
}
