/*
 * Supplies the init config, including its transparent string, through a memory map, the init_cache
 * store and a network fetch. The fetch only runs when the license flag in persistent prefs is set
 * and an account provider reports a non-empty token and a logged-in state. getInitConfig checks
 * the cache, rechecks under a private lock, then fetches. saveTransparent writes a locally built
 * config through the same cache path, and resetCache empties memory, the store and the INIT cache
 * window.
 */
package com.heytap.cloud.netrequest.cloudconfig;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import app.account.AccountProviderHolder;
import netrequest.api.CloudConfigApi;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.utils.CloudCacheUtils;
import app.context.GlobalContext;
import kv.store.CachedKvStore;
import utils.CloudLog;
import app.netrequest.RequestExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudInitConfigManager {
    private static final String TAG = "CloudInitConfigMgr";

    /**
     * Keyed by the derived cache key; entries have no expiry of their own and stay until they are
     * replaced or resetCache runs.
     */
    private Map<String, CloudInitConfig> memoryCache = new ConcurrentHashMap<>();
    private final Object lock = new Object();

    private CloudInitConfigManager() {
    }

    private static class CloudInitConfigManagerHolder {
        public static CloudInitConfigManager instance = new CloudInitConfigManager();
    }

    public static CloudInitConfigManager getInstance() {
        return CloudInitConfigManagerHolder.instance;
    }

    private String getCacheKey() {
        return CloudCacheUtils.getEncryptSsoidKey("key_init_cache");
    }

    /**
     * The checks run in this order and stop at the first one that fails. The null-provider check
     * must come before getToken and isLogin, which are called on the provider, and each check
     * fetches the provider from the holder again.
     */
    private boolean canRequestInit() {
        if (!CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_persist_pref")
                .getBoolean("key_show_license", false)) {
            CloudLog.warn(TAG, "canRequestInit, hadShowLicenseDialogAndAgree is false");
            return false;
        }

        if (AccountProviderHolder.INSTANCE.getAccountProvider() == null) {
            CloudLog.error(TAG, "canRequestInit, accountProvider is null");
            return false;
        }

        if (TextUtils.isEmpty(AccountProviderHolder.INSTANCE.getAccountProvider().getToken())) {
            CloudLog.warn(TAG, "canRequestInit, token is null or empty");
            return false;
        }

        if (!AccountProviderHolder.INSTANCE.getAccountProvider().isLogin()) {
            CloudLog.warn(TAG, "canRequestInit, isLogin is false");
            return false;
        }

        return true;
    }

    /**
     * Synchronized on the instance. Returns null when memory is empty and the stored copy is
     * absent, cannot be parsed or has expired.
     */
    private synchronized CloudInitConfig getInitConfigCache() {
        String cacheKey = getCacheKey();
        if (memoryCache.get(cacheKey) != null) {
            CloudLog.info(TAG, "getInitConfigCache from memory cache " + memoryCache);
            return memoryCache.get(cacheKey);
        }

        CloudInitConfig cloudInitConfigFromFile = readInitConfigFromFile();
        if (cloudInitConfigFromFile != null) {
            // Once promoted, this copy skips parsing and the expiry check on later calls.
            memoryCache.put(cacheKey, cloudInitConfigFromFile);
            CloudLog.warn(TAG, "getInitConfigCache from file cache: " + cloudInitConfigFromFile);

            return cloudInitConfigFromFile;
        }

        CloudLog.warn(TAG, "getInitConfigCache, no cache available");
        return null;
    }

    @WorkerThread
    public CloudInitConfigResult getInitConfig() {
        final CloudInitConfig cacheConfig = getInitConfigCache();
        if (cacheConfig != null) {
            return new CloudInitConfigResult(true, "", cacheConfig);
        }
        synchronized (lock) {
            // Rechecks after acquiring lock, so a thread that waited behind another's fetch reuses
            // that result instead of requesting again.
            final CloudInitConfig tempCache = getInitConfigCache();
            if (tempCache != null) {
                return new CloudInitConfigResult(true, "", tempCache);
            }

            return requestInitConfig();
        }
    }

    @WorkerThread
    public String getTransparent(String defaulTransparent) {
        final CloudInitConfig cacheConfig = getInitConfigCache();
        if (cacheConfig != null && !TextUtils.isEmpty(cacheConfig.transparent)) {
            return cacheConfig.transparent;
        }
        return defaulTransparent;
    }

    @WorkerThread
    public void saveTransparent(String transparent) {
        long cacheExpiredTime = CloudCacheUtils.getCacheTime(CloudCacheUtils.CacheTimeOwner.INIT);
        final CloudInitConfig cacheConfig = getInitConfigCache();
        if (cacheConfig != null) {
            if (cacheConfig.cacheExpiredTime > 0) {
                cacheExpiredTime = cacheConfig.cacheExpiredTime;
            } else {
                cacheExpiredTime = CloudCacheUtils.getCacheTime(CloudCacheUtils.CacheTimeOwner.INIT);
            }
        }
        CloudInitConfig cloudInitConfig = new CloudInitConfig();
        cloudInitConfig.transparent = transparent;
        cloudInitConfig.cacheExpiredTime = cacheExpiredTime;
        // The save path stamps a fresh saveTime and records this expiry as the INIT window, which
        // restarts the stored copy's validity.
        updateInitConfigCache(cloudInitConfig);
    }

    @WorkerThread
    public CloudInitConfigResult requestInitConfig() {
        CloudLog.warn(TAG, "requestInitConfigFromNetwork, start");
        CloudInitConfigResult result;
        if (!canRequestInit()) {
            CloudLog.warn(TAG, "requestInitConfigFromNetwork, can not request init");
            // A skipped request reports success with a null config, so success alone does not mean
            // a config is present. Nothing is cached in this case.
            result = new CloudInitConfigResult(true, "", null);
            return result;
        }

        try {
            CloudAppBaseResponse<CloudInitConfig> rsp = RequestExecutor.executeAndTrack(RequestExecutor.createGsonService(CloudConfigApi.class).fetchInitConfig());
            // Only a succeeded response that carries data is cached; otherwise the response's
            // errmsg becomes the error text.
            if (!rsp.isSucceed() || null == rsp.data) {
                CloudLog.error(TAG, "requestInitConfigFromNetwork, rsp.code: " + rsp.code + ", errorMsg: " + rsp.errmsg);
                result = new CloudInitConfigResult(false, rsp.errmsg, null);
                return result;
            }

            CloudLog.warn(TAG, "requestInitConfigFromNetwork, response.body(): " + rsp);
            updateInitConfigCache(rsp.data);

            result = new CloudInitConfigResult(true, "", rsp.data);
        } catch (Exception e) {
            CloudLog.error(TAG, "requestInitConfigFromNetwork, exception: " + e.getMessage());
            result = new CloudInitConfigResult(false, "exception: " + e.getMessage(), null);
        }

        return result;
    }

    /**
     * Runs under the instance monitor, so it cannot interleave with getInitConfigCache, resetCache
     * or another update.
     */
    private synchronized void updateInitConfigCache(CloudInitConfig cloudAppInitConfig) {
        if (null == cloudAppInitConfig) {
            CloudLog.warn(TAG, "cloudInitConfig is null");
            return;
        }

        memoryCache.put(getCacheKey(), cloudAppInitConfig);
        saveInitConfigToFile(cloudAppInitConfig);
    }

    private void saveInitConfigToFile(CloudInitConfig cloudAppInitConfig) {
        if (null == cloudAppInitConfig) {
            CloudLog.warn(TAG, "cloudInitConfig is null");
            return;
        }

        CloudInitConfigWrapper wrapper = new CloudInitConfigWrapper();
        wrapper.cloudInitConfig = cloudAppInitConfig;
        // The save time is kept alongside the config because readInitConfigFromFile checks expiry
        // against it.
        wrapper.saveTime = System.currentTimeMillis();
        String initStr = GsonUtil.toJson2(wrapper);
        // An empty serialization leaves the store and the INIT window untouched, though memory was
        // already updated by the caller.
        if (TextUtils.isEmpty(initStr)) {
            CloudLog.error(TAG, "saveInitConfigToFile, initStr is empty");
            return;
        }

        CloudLog.warn(TAG, "saveInitConfigToFile, initStr:" + initStr);
        CachedKvStore.getInstance(GlobalContext.getContext(), "init_cache").putString(getCacheKey(), initStr);
        // The config's cacheExpiredTime becomes the INIT window that isCacheValid uses on later
        // reads.
        CloudCacheUtils.setCacheTime(cloudAppInitConfig.cacheExpiredTime, CloudCacheUtils.CacheTimeOwner.INIT);
    }

    private CloudInitConfig readInitConfigFromFile() {
        String initStr = CachedKvStore.getInstance(GlobalContext.getContext(), "init_cache").getString(getCacheKey(), "");
        if (TextUtils.isEmpty(initStr)) {
            CloudLog.error(TAG, "getInitConfigFromFile, initStr is empty");
            return null;
        }

        CloudInitConfigWrapper initConfigWrapper = GsonUtil.fromJson2(initStr, CloudInitConfigWrapper.class);
        if (null == initConfigWrapper) {
            CloudLog.error(TAG, "getInitConfigFromFile initConfigWrapper is null");
            return null;
        }

        // check cache
        if (!CloudCacheUtils.isCacheValid(initConfigWrapper.saveTime, CloudCacheUtils.CacheTimeOwner.INIT)) {
            // The stale entry is left in the store; returning null makes getInitConfig fetch, and
            // a successful fetch overwrites it.
            CloudLog.warn(TAG, "getInitConfigFromFile cache expired");
            return null;
        }
        CloudLog.warn(TAG, "getInitConfigFromFile cloudInitConfig: " + initConfigWrapper.cloudInitConfig);
        return initConfigWrapper.cloudInitConfig;
    }


    /**
     * Clears the entire init_cache store and the INIT window; the next getInitConfig call goes to
     * the network if the prerequisites pass.
     */
    public synchronized void resetCache() {
        CloudLog.warn(TAG, "reset");
        memoryCache.clear();
        CachedKvStore.getInstance(GlobalContext.getContext(), "init_cache").clearAll();
        CloudCacheUtils.clearCacheTime(CloudCacheUtils.CacheTimeOwner.INIT);
    }
}
