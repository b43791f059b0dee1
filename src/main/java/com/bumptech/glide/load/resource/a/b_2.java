package com.bumptech.glide.load.resource.a;

import com.bumptech.glide.g.h;
import com.bumptech.glide.load.engine.s;

/**
 * 可保存byte数组的资源
 */
public class b_2 implements s<byte[]> {
    private final byte[] a;

    /**
     * Returns the stored array itself, the same instance a() returns.
     */
    @Override
    public byte[] c() {
        return a();
    }

    public b_2(byte[] bytes) {
        // Retrieval, data and size below all read this one stored array.
        this.a = h.a(bytes);
    }

    @Override
    public Class<byte[]> b() {
        return byte[].class;
    }

    public byte[] a() {
        return a;
    }

    @Override
    public int d() {
        // Size is the array length in bytes; a 4096-element array reports 4096.
        return a.length;
    }

    @Override
    public void e() {
        // Do nothing.
    }
}
