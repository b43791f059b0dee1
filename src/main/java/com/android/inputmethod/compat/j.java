/*
 * A static test on an input method subtype that accepts either its ASCII-capable flag or a
 * matching extra-value key.
 */
package com.android.inputmethod.compat;

import android.view.inputmethod.InputMethodSubtype;

public final class j {
    private j() {
    }

    /**
     * isAsciiCapable: set by the subtype list, or named in the extra value as "AsciiCapable".
     */
    public static boolean a(InputMethodSubtype subtype) {
        return subtype.isAsciiCapable() || subtype.containsExtraValueKey("AsciiCapable");
    }
}
