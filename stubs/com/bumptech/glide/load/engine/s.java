// Stand-in for Glide's Resource (obfuscated com.bumptech.glide.load.engine.s): a decoded resource.
package com.bumptech.glide.load.engine;

public interface s<Z> {
    /** The resource's class. */
    Class<Z> b();

    /** The resource. */
    Z c();

    /** Its size in bytes. */
    int d();

    /** Recycles it. */
    void e();
}
