/*
 * Decides whether a cached item is still fresh and builds account-specific cache keys. Each
 * CacheTimeOwner names a key in the "cache_time" store plus a default lifetime. setCacheTime and
 * clearCacheTime write or remove an override, getCacheTime reads it with the default as fallback,
 * and isCacheValid compares a save timestamp's age against that lifetime. getEncryptSsoidKey
 * appends an encoded account token to a key, moving the token fetch off the main thread when
 * called from it.
 */
package com.heytap.cloud.netrequest.utils;

import android.os.Looper;
import android.text.TextUtils;

import com.heytap.cloud.commonbase.utils.CallbackFuture;
import com.heytap.cloud.commonbase.utils.StringXorUtils;

import java.util.concurrent.ExecutionException;

import utils.CloudLog;

import app.account.AccountProviderHolder;
import app.cloud.interceptor.AccountSession;
import app.context.GlobalContext;
import kv.store.CachedKvStore;
import thread.ThreadUtils;

/**
 * 缓存有效性判断公共方法
 */

public class CloudCacheUtils {
    private static final String TAG = "CloudCacheUtils";

    /**
     * A saveTime of zero or less always counts as stale. Example: INIT with no override has a
     * lifetime of 86,400,000 ms, so a value saved two days ago (interval 172,800,000) is expired.
     * A null owner gives a lifetime of 0, so only a save from the same millisecond passes.
     */
    public static boolean isCacheValid(long saveTime, CacheTimeOwner cacheTimeOwner) {
        if (saveTime <= 0) {
            CloudLog.warn(TAG, "isCacheValid saveTime is invalid: " + saveTime);
            return false;
        }
        long cacheTime = getCacheTime(cacheTimeOwner);
        // The absolute difference makes a saveTime ahead of the device clock count by its
        // distance, so it still expires once that distance exceeds the lifetime.
        long intervalTime = Math.abs(System.currentTimeMillis() - saveTime);
        CloudLog.warn(TAG, "isCacheValid saveTime: " + saveTime + ", intervalTime: " + intervalTime + ", cacheTime: " + cacheTime);
        boolean isCacheValid = intervalTime <= cacheTime;
        if (!isCacheValid) {
            CloudLog.warn(TAG, "isCacheValid cache expired");
        }
        return isCacheValid;
    }

    public static void clearCacheTime(CacheTimeOwner cacheTimeOwner) {
        if (cacheTimeOwner == null) {
            CloudLog.error(TAG, "clearCacheTime, cacheTimeOwner is null");
            return;
        }
        // Removing the override makes getCacheTime fall back to the owner's default.
        CachedKvStore.getInstance(GlobalContext.getContext(), "cache_time").remove(cacheTimeOwner.getCacheTimeKey());
    }

    public static void setCacheTime(long time, CacheTimeOwner cacheTimeOwner) {
        // Non-positive lifetimes are rejected and any stored value is left as it was.
        if (time <= 0) {
            CloudLog.error(TAG, "setCacheTime, cacheTime is invalid: " + time);
            return;
        }

        if (cacheTimeOwner == null) {
            CloudLog.error(TAG, "setCacheTime, cacheTimeOwner is null");
            return;
        }

        CachedKvStore.getInstance(GlobalContext.getContext(), "cache_time").putLong(cacheTimeOwner.getCacheTimeKey(), time);
    }

    public static long getCacheTime(CacheTimeOwner cacheTimeOwner) {
        if (cacheTimeOwner == null) {
            CloudLog.error(TAG, "getCacheTime, cacheTimeOwner is null");
            return 0;
        }
        // A stored override, in milliseconds, wins over the enum default when present.
        long cacheTime = CachedKvStore.getInstance(GlobalContext.getContext(), "cache_time").getLong(cacheTimeOwner.getCacheTimeKey(), cacheTimeOwner.getDefaultCacheTime());
        CloudLog.warn(TAG, "getCacheTime, cacheTimeOwner: " + cacheTimeOwner.name() + ", cacheTime: " + cacheTime);
        return cacheTime;
    }

    /**
     * Returns the key unchanged until the "key_show_license" flag is set, or while no account
     * token is available. Otherwise it appends the xorEncrypt output of the token, so the key
     * differs per account.
     */
    public static String getEncryptSsoidKey(String key) {
        CachedKvStore store = CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_persist_pref");
        boolean isShown = store.getBoolean("key_show_license", false);
        if (!isShown) {
            CloudLog.warn(TAG, "getEncryptSsoidKey not agree cta");
            return key;
        }
        String account = getSsoid();
        if (TextUtils.isEmpty(account)) {
            CloudLog.warn(TAG, "getEncryptSsoidKey account is empty");
            return key;
        }
        key += StringXorUtils.xorEncrypt(account, 8);
        CloudLog.warn(TAG, "getEncryptSsoidKey key generated");
        return key;
    }

    private static String getSsoid() {
        String token = null;
        AccountSession accountSession = AccountProviderHolder.instance.getAccountProvider();
        if (accountSession != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // on the main thread the value is fetched on another thread and awaited
                final CallbackFuture<String> callbackFuture = new CallbackFuture<>();
                try {
                    // The main thread stays in await until deliverToken hands the token to the
                    // callback from the background task. An ExecutionException or
                    // InterruptedException leaves token null, so the caller keeps the plain key.
                    token = callbackFuture.await(new CallbackFuture.Task<String>() {
                        @Override
                        public void execute(CallbackFuture.Callback2<String> callback) {
                            ThreadUtils.runAsync(() -> deliverToken(callback, accountSession));

                        }
                    });
                } catch (ExecutionException e) {
                    CloudLog.error(TAG, "ExecutionException, e = " + e.getMessage());
                } catch (InterruptedException e) {
                    CloudLog.error(TAG, "InterruptedException, e = " + e.getMessage());
                }
            } else {
                // Off the main thread the token is read directly on the calling thread.
                token = accountSession.getToken();
            }
        }
        return token;

    }

    private static void deliverToken(CallbackFuture.Callback2<String> callback, AccountSession accountSession) {
        String token = accountSession.getToken();
        callback.accept(token);
    }

    /**
     * Default lifetimes in milliseconds: GLOBAL_MODULE 7 days (604,800,000), CONFIG 5 days
     * (432,000,000) and INIT 1 day (86,400,000). Each product is computed in int arithmetic and
     * stays below Integer.MAX_VALUE (2,147,483,647) before widening to long.
     */
    public enum CacheTimeOwner {
        GLOBAL_MODULE("key_global_module_cache_time", 7 * 24 * 60 * 60 * 1000),
        CONFIG("key_config_cache_time", 5 * 24 * 60 * 60 * 1000),
        INIT("key_init_cache_time", 24 * 60 * 60 * 1000);

        private final String cacheTimeKey;
        private final long defaultCacheTime;

        CacheTimeOwner(String cacheTimeKey, long defaultCacheTime) {
            this.cacheTimeKey = cacheTimeKey;
            this.defaultCacheTime = defaultCacheTime;
        }

        public String getCacheTimeKey() {
            return cacheTimeKey;
        }

        public long getDefaultCacheTime() {
            return defaultCacheTime;
        }

    }
}
