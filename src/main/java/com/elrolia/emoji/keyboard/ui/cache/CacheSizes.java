/*
 * Sets the memory cache budget to a quarter of the runtime's maximum heap.
 */
package com.elrolia.emoji.keyboard.ui.cache;

public class CacheSizes {
    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();

    public static final int cacheSize = maxMemory / 4;
}
