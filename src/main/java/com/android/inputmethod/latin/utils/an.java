/*
 * Reads the system's input method state fresh on every call, caching nothing. a scans the enabled
 * list for an entry from this package, and b parses the secure default-input-method setting into a
 * component and compares its package. Both match on package name only, so any input method service
 * this package declares counts.
 */
package com.android.inputmethod.latin.utils;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/** Asks the system, uncached, whether this app's keyboard is enabled and whether it is current. */
public final class an {

    /** Is this app's keyboard among the enabled input methods? */
    public static boolean a(Context context, InputMethodManager imm) {
        String packageName = context.getPackageName();
        for (InputMethodInfo imi : imm.getEnabledInputMethodList()) {
            if (packageName.equals(imi.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** Is this app's keyboard the current (default) input method? */
    public static boolean b(Context context, InputMethodManager imm) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // A missing setting gives null here, and unflattenFromString also gives null for a string
        // with no slash, so b returns false in either case.
        ComponentName current = id == null ? null : ComponentName.unflattenFromString(id);
        return current != null && context.getPackageName().equals(current.getPackageName());
    }
}
