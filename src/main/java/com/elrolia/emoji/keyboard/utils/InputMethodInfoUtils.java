/*
 * Finds this package's entry in the system input method list by matching package names. The first
 * match wins, so a package with several input methods gets only one back.
 */
package com.elrolia.emoji.keyboard.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

public class InputMethodInfoUtils {

    /**
     * This app's own input method as the system lists it, or null when it is not installed as one.
     */
    public static InputMethodInfo getInputMethodInfo(Context context, InputMethodManager imm) {
        for (InputMethodInfo imi : imm.getInputMethodList()) {
            if (imi.getPackageName().equals(context.getPackageName())) {
                return imi;
            }
        }
        return null;
    }
}
