/*
 * Keeps one process-wide application context for display names and reads a subtype's layout name
 * from its extra value, falling back to qwerty.
 */
package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

/**
 * Subtype locale helpers: the keyboard layout of a subtype, kept in its extra value as
 * "KeyboardLayoutSet=qwertz", and the context the display names are read with.
 */
public final class ai {
    private static final String KEYBOARD_LAYOUT_SET = "KeyboardLayoutSet";
    private static final String DEFAULT_LAYOUT = "qwerty";

    static Context sContext;

    private ai() {
    }

    public static void a(Context context) {
        // Only the first call stores a context; later calls keep the one already stored.
        if (sContext == null) {
            // The application context lives as long as the process, so holding it statically keeps
            // no shorter-lived component alive.
            sContext = context.getApplicationContext();
        }
    }

    static String getKeyboardLayoutSetName(InputMethodSubtype subtype) {
        String layout = subtype.getExtraValueOf(KEYBOARD_LAYOUT_SET);
        // A missing or empty KeyboardLayoutSet gives qwerty, which e() then shows as QWERTY.
        return layout == null || layout.isEmpty() ? DEFAULT_LAYOUT : layout;
    }

    /**
     * The layout name as shown to the user: "qwertz" is shown as "QWERTZ".
     */
    public static String e(InputMethodSubtype subtype) {
        return getKeyboardLayoutSetName(subtype).toUpperCase(Locale.ROOT);
    }
}
