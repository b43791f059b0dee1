package com.android.inputmethod.keyboard;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Keeps the keyboards built so far, keyed by their layout; c() drops them all so the next
 * keyboard is built with the theme chosen since.
 */
public final class f {
    private static final HashMap<Object, SoftReference<Object>> a = new HashMap<Object, SoftReference<Object>>();

    public static Object a(Object key) {
        synchronized (a) {
            SoftReference<Object> ref = a.get(key);
            return ref == null ? null : ref.get();
        }
    }

    public static void a(Object key, Object keyboard) {
        synchronized (a) {
            a.put(key, new SoftReference<Object>(keyboard));
        }
    }

    public static void c() {
        synchronized (a) {
            a.clear();
        }
    }
}
