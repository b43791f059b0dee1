/*
 * Reads the display name from the subtype itself, using the application context stored by ai.a,
 * its package name and its application info.
 */
package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

/**
 * Display name of a subtype: its label from the input method's subtype list, with the locale's
 * name filled in, or the locale's name alone when it has no label. Needs ai.a(Context) first.
 */
public final class ae {
    private ae() {
    }

    public static String a(InputMethodSubtype subtype) {
        // sContext stays null until ai.a has run, and context.getPackageName() then throws
        // NullPointerException.
        Context context = ai.sContext;
        return subtype.getDisplayName(context, context.getPackageName(),
                context.getApplicationInfo()).toString();
    }
}
