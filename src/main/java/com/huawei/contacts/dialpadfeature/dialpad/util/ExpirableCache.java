package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.util.LruCache;

/**
 * A cache of at most a given number of values; the least recently used go first.
 *
 * @param <K> the key
 * @param <V> the value
 */
public class ExpirableCache<K, V> {
    private final LruCache<K, V> mCache;

    private ExpirableCache(int maxSize) {
        mCache = new LruCache<>(maxSize);
    }

    public static <K, V> ExpirableCache<K, V> create(int maxSize) {
        return new ExpirableCache<>(maxSize);
    }

    /**
     * The cached value of the key, null when there is none.
     */
    public V getPossiblyExpired(K key) {
        return mCache.get(key);
    }

    public void put(K key, V value) {
        mCache.put(key, value);
    }
}
