/*
 * c() has an empty body, so callers can invoke it at any time and it changes nothing.
 */
package com.android.inputmethod.keyboard;

/**
 * The keyboard-layout cache of the input method. c() drops the cached keyboards so the next one
 * is built with the theme chosen since. This program builds no key grid (its panels are rebuilt by
 * ContentSwitcher.clear() and the service's theme receiver), so there is nothing cached to drop.
 */
public final class f {
    public static void c() {
    }
}
