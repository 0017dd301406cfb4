/*
 * Wraps another KvStore and keeps the values it reads and writes in an in-memory map keyed by name
 * together with value type, so repeated typed reads can skip the delegate. Each typed getter first
 * hands a per-key Migrator to the delegate through ensureObserver, and that Migrator's callback
 * refreshes the entry via updateCache. The getter then serves a cached value, or falls back to the
 * delegate and caches the result only when the delegate holds the key. Writes go to the delegate
 * first and touch the cache only on success. All cache and observer state is guarded by the
 * instance lock, and clearCache, handed to RemoteAliveManager at construction, empties the map but
 * leaves the observers.
 */
package com.heytap.cloud.storage.kv.impl.remote.cache;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kv.store.KvStore;
import utils.CloudLog;
import cloud.ixsavo.RemoteAliveManager;

public class RemoteKvCacheProxy implements KvStore {
    private final Context context;

    private final KvStore delegate;
    private final String name;

    /**
     * Holds one boxed value per name-and-type key, so a name read as both INT and LONG gets two
     * separate entries, each filled from its own typed delegate read.
     */
    private final Map<CacheKey, Object> cache = new HashMap<>();
    /**
     * Records which keys already have a Migrator, so ensureObserver hands one to the delegate only
     * once per key; entries here are never removed, not even by clearCache or remove.
     */
    private final Map<CacheKey, Migrator> observers = new HashMap<>();

    public RemoteKvCacheProxy(Context context, String name, KvStore delegate) {
        this.context = context;
        this.name = name;
        this.delegate = delegate;
        // Only passes clearCache along as a callback; ensureLinkToDeath is not called here but at
        // the start of every getter.
        RemoteAliveManager.getInstance().addDeathRecipient(this::clearCache);
    }

    /**
     * Adds at most one callback per cache key; its onValueChanged reloads the entry through
     * updateCache, which takes this same lock, so refreshes are serialized with reads and writes.
     */
    private synchronized void ensureObserver(CacheKey key) {
        if (!observers.containsKey(key)) {
            final long start = System.currentTimeMillis();
            final Migrator observer = new Migrator() {
                @Override
                public void onValueChanged(Context context, String oldValue, String newValue) {
                    updateCache(key, "checkAddObserver onChange");
                }
            };
            // The Migrator is given to the delegate under the plain name before it is recorded, so
            // if this call throws, the key stays unrecorded and the next read tries again.
            delegate.migrateAll(key.getName(), observer);
            observers.put(key, observer);
            Log.w("CloudRemoteKVCacheProxy", "checkAddObserver registerValueObserver success cost:" + (System.currentTimeMillis() - start) + describeKey(key) + ", threadName:" + Thread.currentThread().getName());
        }
    }

    /**
     * Observers stay in place, so each key is simply re-read from the delegate on its next access.
     */
    private synchronized void clearCache() {
        CloudLog.warn("CloudRemoteKVCacheProxy", "clearCache");
        this.cache.clear();
    }

    private CacheKey createKey(String key, CacheType type) {
        return new CacheKey(key, type);
    }

    private String describeKey(CacheKey key) {
        return " name:" + this.name + ", " + key;
    }

    /**
     * Refreshes from the delegate. A key missing from the delegate drops the entry, so later reads
     * return the caller's default rather than a fixed one.
     */
    private synchronized void updateCache(CacheKey key, String source) {
        String realKey = key.getName();
        if (!delegate.contains(realKey)) {
            cache.remove(key);
            return;
        }
        // Every CacheType has a branch below, so newValue stays null only if the delegate itself
        // returns null for a string or set; in that case the previous cached entry is left as it
        // was.
        Object newValue = null;
        if (key.getType() == CacheType.BOOLEAN) {
            newValue = delegate.getBoolean(realKey, false);
        } else if (key.getType() == CacheType.STRING) {
            newValue = delegate.getString(realKey, "");
        } else if (key.getType() == CacheType.INT) {
            newValue = delegate.getInt(realKey, -1);
        } else if (key.getType() == CacheType.LONG) {
            newValue = delegate.getLong(realKey, -1);
        } else if (key.getType() == CacheType.FLOAT) {
            newValue = delegate.getFloat(realKey, -1);
        } else if (key.getType() == CacheType.STRING_SET) {
            newValue = delegate.getStringSet(realKey, new HashSet<>());
        }

        if (newValue != null) {
            cache.put(key, newValue);
            CloudLog.warn("CloudRemoteKVCacheProxy", "updateCache name:" + name + ", key:" + realKey + ", newValue:" + newValue + ", source:" + source);
        }
    }

    @Override
    synchronized public boolean putString(String key, String value) {
        // The cache follows the delegate and is updated only when the write reports success, so a
        // failed write leaves any earlier cached value in place; a null value stored here reads
        // back as a miss, because getters treat null as absent.
        boolean result = delegate.putString(key, value);
        if (result) {
            CacheKey cacheKey = createKey(key, CacheType.STRING);
            cache.put(cacheKey, value);
        }
        return result;
    }

    @Override
    synchronized public boolean putFloat(String key, float value) {
        boolean result = delegate.putFloat(key, value);
        if (result) {
            CacheKey cacheKey = createKey(key, CacheType.FLOAT);
            cache.put(cacheKey, value);
        }
        return result;
    }

    @Override
    synchronized public boolean putLong(String key, long value) {
        boolean result = delegate.putLong(key, value);
        if (result) {
            CacheKey cacheKey = createKey(key, CacheType.LONG);
            cache.put(cacheKey, value);
        }
        return result;
    }

    /**
     * The delegate and the cache are both cleared.
     */
    @Override
    synchronized public boolean clearAll() {
        // The cache is emptied even when the delegate reports failure, so later reads go back to
        // the delegate.
        boolean result = delegate.clearAll();
        cache.clear();
        return result;
    }

    @Override
    synchronized public boolean contains(String key) {
        // Answered by the delegate every time, never from the cache.
        return delegate.contains(key);
    }

    @Override
    public boolean migrateValue(String key, Migrator migrator) {
        return delegate.migrateValue(key, migrator);
    }

    @Override
    synchronized public boolean putInt(String key, int value) {
        boolean result = delegate.putInt(key, value);
        if (result) {
            CacheKey cacheKey = createKey(key, CacheType.INT);
            cache.put(cacheKey, value);
        }
        return result;
    }

    @Override
    synchronized public boolean putStringSet(String key, HashSet<String> value) {
        boolean result = delegate.putStringSet(key, value);
        if (result) {
            CacheKey cacheKey = createKey(key, CacheType.STRING_SET);
            cache.put(cacheKey, value);
        }
        return result;
    }

    @Override
    synchronized public HashSet<String> getStringSet(String key, HashSet<String> defaultValue) {
        final long start = System.currentTimeMillis();
        RemoteAliveManager.getInstance().ensureLinkToDeath(context);
        CacheKey cacheKey = createKey(key, CacheType.STRING_SET);
        ensureObserver(cacheKey);
        Object cacheValue = cache.get(cacheKey);
        if (cacheValue != null) {
            CloudLog.warn("CloudRemoteKVCacheProxy", "getStringSet hint cacheValue:" + cacheValue + "," + describeKey(cacheKey));
            // A hit returns the stored set object itself, so every hit hands back the same
            // instance that was cached by a put or an earlier read.
            return (HashSet) cacheValue;
        }
        HashSet<String> value = delegate.getStringSet(key, defaultValue);
        if (delegate.contains(key)) {
            cache.put(cacheKey, value);
        }
        Log.w("CloudRemoteKVCacheProxy", "getStringSet " + describeKey(cacheKey) + ", cost:" + (System.currentTimeMillis() - start) + ", threadName:" + Thread.currentThread().getName());
        return value;
    }

    @Override
    synchronized public boolean getBoolean(String key, boolean defaultValue) {
        // On a hit the caller's default is ignored. A missing key is not cached, so each caller
        // gets its own default for it.
        final long start = System.currentTimeMillis();
        RemoteAliveManager.getInstance().ensureLinkToDeath(context);
        CacheKey cacheKey = createKey(key, CacheType.BOOLEAN);
        ensureObserver(cacheKey);
        Object cacheValue = cache.get(cacheKey);
        if (cacheValue != null) {
            CloudLog.warn("CloudRemoteKVCacheProxy", "getBoolean hint cacheValue:" + cacheValue + "," + describeKey(cacheKey));
            return (Boolean) cacheValue;
        }
        boolean value = delegate.getBoolean(key, defaultValue);
        if (delegate.contains(key)) {
            cache.put(cacheKey, value);
        }
        Log.w("CloudRemoteKVCacheProxy", "getBoolean " + describeKey(cacheKey) + ", cost:" + (System.currentTimeMillis() - start) + ", threadName:" + Thread.currentThread().getName());
        return value;
    }

    @Override
    synchronized public float getFloat(String key, float defaultValue) {
        final long start = System.currentTimeMillis();
        RemoteAliveManager.getInstance().ensureLinkToDeath(context);
        CacheKey cacheKey = createKey(key, CacheType.FLOAT);
        ensureObserver(cacheKey);
        Object cacheValue = cache.get(cacheKey);
        if (cacheValue != null) {
            CloudLog.warn("CloudRemoteKVCacheProxy", "getFloat hint cacheValue:" + cacheValue + "," + describeKey(cacheKey));
            // The cast holds because only putFloat, updateCache's FLOAT branch and this method
            // store under a key built with FLOAT, and all of them store Float values.
            return (Float) cacheValue;
        }
        float value = delegate.getFloat(key, defaultValue);
        if (delegate.contains(key)) {
            cache.put(cacheKey, value);
        }
        Log.w("CloudRemoteKVCacheProxy", "getFloat " + describeKey(cacheKey) + ", cost:" + (System.currentTimeMillis() - start) + ", threadName:" + Thread.currentThread().getName());
        return value;
    }

    @Override
    synchronized public int getInt(String key, int defaultValue) {
        final long start = System.currentTimeMillis();
        // For example, after putInt("n", 5) succeeds, getInt("n", 0) can be served from the INT
        // entry, while getLong("n", 0) goes to the delegate because its key is built with LONG.
        RemoteAliveManager.getInstance().ensureLinkToDeath(context);
        CacheKey cacheKey = createKey(key, CacheType.INT);
        ensureObserver(cacheKey);
        Object cacheValue = cache.get(cacheKey);
        if (cacheValue != null) {
            CloudLog.warn("CloudRemoteKVCacheProxy", "getInt hint cacheValue:" + cacheValue + "," + describeKey(cacheKey));
            return (Integer) cacheValue;
        }
        int value = delegate.getInt(key, defaultValue);
        if (delegate.contains(key)) {
            cache.put(cacheKey, value);
        }
        Log.w("CloudRemoteKVCacheProxy", "getInt " + describeKey(cacheKey) + ", cost:" + (System.currentTimeMillis() - start) + ", threadName:" + Thread.currentThread().getName());
        return value;
    }

    @Override
    synchronized public long getLong(String key, long defaultValue) {
        final long start = System.currentTimeMillis();
        // Called on every read before the cache is consulted, on hits as well as misses.
        RemoteAliveManager.getInstance().ensureLinkToDeath(context);
        CacheKey cacheKey = createKey(key, CacheType.LONG);
        ensureObserver(cacheKey);
        Object cacheValue = cache.get(cacheKey);
        if (cacheValue != null) {
            CloudLog.warn("CloudRemoteKVCacheProxy", "getLong hint cacheValue:" + cacheValue + "," + describeKey(cacheKey));
            return (Long) cacheValue;
        }
        long value = delegate.getLong(key, defaultValue);
        if (delegate.contains(key)) {
            cache.put(cacheKey, value);
        }
        Log.w("CloudRemoteKVCacheProxy", "getLong " + describeKey(cacheKey) + ", cost:" + (System.currentTimeMillis() - start) + ", threadName:" + Thread.currentThread().getName());
        return value;
    }

    @Override
    synchronized public String getString(String key, String defaultValue) {
        final long start = System.currentTimeMillis();
        RemoteAliveManager.getInstance().ensureLinkToDeath(context);
        CacheKey cacheKey = createKey(key, CacheType.STRING);
        ensureObserver(cacheKey);
        Object cacheValue = cache.get(cacheKey);
        if (cacheValue != null) {
            CloudLog.warn("CloudRemoteKVCacheProxy", "getString hint cacheValue:" + cacheValue + "," + describeKey(cacheKey));
            // A hit returns the cached string even when it is empty; the caller's default is only
            // used when the delegate lacks the key.
            return (String) cacheValue;
        }
        String value = delegate.getString(key, defaultValue);
        if (delegate.contains(key)) {
            cache.put(cacheKey, value);
        }
        Log.w("CloudRemoteKVCacheProxy", "getString " + describeKey(cacheKey) + ", cost:" + (System.currentTimeMillis() - start) + ", threadName:" + Thread.currentThread().getName());
        return value;
    }

    @Override
    synchronized public boolean putBoolean(String key, boolean value) {
        boolean result = delegate.putBoolean(key, value);
        // The only put that logs its outcome, and it logs whether or not the write succeeded.
        CloudLog.info("CloudRemoteKVCacheProxy", "setBoolean key:" + key + ", value:" + value + ", result:" + result);
        if (result) {
            CacheKey cacheKey = createKey(key, CacheType.BOOLEAN);
            cache.put(cacheKey, value);
        }
        return result;
    }

    @Override
    public boolean migrateAll(String oldGroup, Migrator migrator) {
        // Forwarded without the lock, like migrateValue; ensureObserver calls the delegate's
        // migrateAll directly rather than this method.
        return delegate.migrateAll(oldGroup, migrator);
    }

    /**
     * The delegate entry is removed, and cached values of every type for this name are dropped.
     */
    @Override
    synchronized public boolean remove(String key) {
        boolean result = delegate.remove(key);
        // All six types are cleared because the name may have been cached under more than one of
        // them, and this happens even when the delegate reports failure.
        for (CacheType type : CacheType.values()) {
            cache.remove(createKey(key, type));
        }
        return result;
    }
}
