// Stand-in for the hidden framework interface com.android.internal.util.Predicate, which Fresco 1.5.0 calls
// and Android 10+ (android-all 15) no longer has.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
