package com.huawei.carcontact.dial.utils;

import android.util.LruCache;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A bounded cache whose entries can all be marked expired at once. Expired values stay readable
 * through {@link #getPossiblyExpired}, so a screen can show them while it looks up fresh ones.
 *
 * @param <K> key type
 * @param <V> value type
 */
public final class ExpirableCache<K, V> {
    /**
     * Bumped by expireAll; an entry put under an older generation is expired.
     */
    private final AtomicInteger mGeneration = new AtomicInteger(0);

    private final LruCache<K, GenerationValue<V>> mCache;

    private ExpirableCache(int maxSize) {
        mCache = new LruCache<>(maxSize);
    }

    /**
     * A cache holding at most maxSize entries, the least recently used dropped first.
     */
    public static <K, V> ExpirableCache<K, V> create(int maxSize) {
        return new ExpirableCache<>(maxSize);
    }

    /**
     * The entry for the key with its expired state, or null when there is none.
     */
    public CachedValue<V> getCachedValue(K key) {
        return mCache.get(key);
    }

    /**
     * The value for the key, expired or not, or null when there is none.
     */
    public V getPossiblyExpired(K key) {
        CachedValue<V> cachedValue = getCachedValue(key);
        return cachedValue == null ? null : cachedValue.getValue();
    }

    public void put(K key, V value) {
        mCache.put(key, new GenerationValue<>(value, mGeneration));
    }

    /**
     * Marks every entry in the cache as expired.
     */
    public void expireAll() {
        mGeneration.incrementAndGet();
    }

    /**
     * A cached value and whether it has expired.
     *
     * @param <V> value type
     */
    public interface CachedValue<V> {
        V getValue();

        boolean isExpired();
    }

    private static final class GenerationValue<V> implements CachedValue<V> {
        private final V mValue;
        private final int mGeneration;
        private final AtomicInteger mCacheGeneration;

        GenerationValue(V value, AtomicInteger cacheGeneration) {
            mValue = value;
            mCacheGeneration = cacheGeneration;
            mGeneration = cacheGeneration.get();
        }

        @Override
        public V getValue() {
            return mValue;
        }

        @Override
        public boolean isExpired() {
            return mGeneration != mCacheGeneration.get();
        }
    }
}
