/*
 * Backs each value with a SoftReference in a HashMap. When the garbage collector clears a value,
 * its entry stays behind: containsKey removes it lazily, while get just returns null.
 */
package com.elrolia.emoji.keyboard.ui;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * A map whose values are held softly: the garbage collector may drop a value, and then its key
 * counts as absent.
 */
public class SoftValueMap<K, V> {
    private final HashMap<K, SoftReference<V>> map = new HashMap<K, SoftReference<V>>();

    public boolean containsKey(K key) {
        SoftReference<V> ref = map.get(key);
        if (ref != null && ref.get() == null) {
            map.remove(key);
            return false;
        }
        return ref != null;
    }

    public V get(K key) {
        SoftReference<V> ref = map.get(key);
        return ref == null ? null : ref.get();
    }

    public V put(K key, V value) {
        SoftReference<V> old = map.put(key, new SoftReference<V>(value));
        // Returns the previous value only if it is still reachable; a cleared old value gives
        // null, the same as an absent key.
        return old == null ? null : old.get();
    }

    public void clearValues() {
        map.clear();
    }
}
