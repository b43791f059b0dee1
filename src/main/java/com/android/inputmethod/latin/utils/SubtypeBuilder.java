/*
 * Creates a keyboard-mode subtype for a locale, with the given layout name written into its extra
 * value.
 */
package com.android.inputmethod.latin.utils;

import android.view.inputmethod.InputMethodSubtype;

/**
 * Builds the additional subtypes that give a language another keyboard layout.
 */
public final class SubtypeBuilder {
    private SubtypeBuilder() {
    }

    public static InputMethodSubtype createSubtype(String locale, String layout) {
        // Both the extra value and the ASCII-capable flag mark the subtype as ASCII-capable, so
        // j.a accepts it either way; ai reads the layout back from KeyboardLayoutSet.
        return new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale(locale)
                .setSubtypeMode("keyboard")
                .setSubtypeExtraValue("KeyboardLayoutSet=" + layout + ",AsciiCapable,isAdditionalSubtype")
                .setIsAsciiCapable(true)
                .build();
    }
}
