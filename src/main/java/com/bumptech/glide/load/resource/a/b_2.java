package com.bumptech.glide.load.resource.a;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * 可保存byte数组的资源
 */
public class b_2 implements Resource<byte[]> {
    private final byte[] a;

    /**
     * Returns the stored array itself, the same instance a() returns.
     */
    @Override
    public byte[] get() {
        return a();
    }

    public b_2(byte[] bytes) {
        // Retrieval, data and size below all read this one stored array.
        this.a = Preconditions.checkNotNull(bytes);
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    public byte[] a() {
        return a;
    }

    @Override
    public int getSize() {
        // Size is the array length in bytes; a 4096-element array reports 4096.
        return a.length;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
