/*
 * Wraps a non-null byte array as a Glide resource. get and getBytes return the same stored array,
 * and getSize reports its length. recycle releases nothing, so the array stays usable after
 * recycling and goes away only when nothing references it.
 */
package com.bumptech.glide.load.resource.a;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * 可保存byte数组的资源
 */
public class BytesResource implements Resource<byte[]> {
    private final byte[] bytes;

    /**
     * Returns the stored array itself, the same instance getBytes() returns.
     */
    @Override
    public byte[] get() {
        return getBytes();
    }

    public BytesResource(byte[] bytes) {
        // Retrieval, data and size below all read this one stored array.
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public int getSize() {
        // Size is the array length in bytes; a 4096-element array reports 4096.
        return bytes.length;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
