/*
 * Decides whether a subtype may be given the alternative Latin layouts by passing the subtype
 * straight to j.a, which tests its ASCII-capable flag.
 */
package com.android.inputmethod.compat;

import android.view.inputmethod.InputMethodSubtype;

public final class CompatChecker {
    private CompatChecker() {
    }

    /**
     * Whether the QWERTY / QWERTZ / AZERTY layouts can be chosen for this subtype: only for
     * languages typed on a Latin (ASCII-capable) keyboard.
     */
    public static boolean isSupported(InputMethodSubtype subtype) {
        return j.a(subtype);
    }
}
