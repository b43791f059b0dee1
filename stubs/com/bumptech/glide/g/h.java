// Stand-in for Glide's Preconditions (obfuscated com.bumptech.glide.g.h): a null check.
package com.bumptech.glide.g;

public final class h {
    public static <T> T a(T arg) {
        if (arg == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return arg;
    }
}
