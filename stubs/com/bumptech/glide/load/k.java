// Stand-in for Glide's ResourceDecoder (obfuscated com.bumptech.glide.load.k).
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.s;

public interface k<T, Z> {
    /** Whether this decoder takes the source. */
    boolean a(T source, j options);

    /** Decodes the source. */
    s<Z> a(T source, int width, int height, j options);
}
