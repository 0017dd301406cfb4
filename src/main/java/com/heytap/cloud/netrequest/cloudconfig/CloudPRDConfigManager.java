/*
 * Supplies the PRD config (routing region, region version, config URL and cloud-enabled flag)
 * through memory, the global_cache store and a network fetch. It uses the same pattern as the
 * other managers: check the cache, then recheck under a lock before fetching. Before a fetched
 * config is cached, it is compared with the cached one, and CloudModuleStateMgr is reset when
 * there was no previous config or isMainConfigChanged reports a change. Stored copies expire by
 * the GLOBAL_MODULE cache window.
 */
package com.heytap.cloud.netrequest.cloudconfig;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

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

public class CloudPRDConfigManager {
    private static final String TAG = "CloudPRDConfigMgr";

    /**
     * Read without any lock in getPRDConfigFromCache; writes happen under the instance monitor.
     */
    private volatile Map<String, CloudPRDConfig> memoryCache = new ConcurrentHashMap<>();
    private final Object lock = new Object();

    private CloudPRDConfigManager() {
    }

    private static class CloudPRDConfigManagerHolder {
        private static final CloudPRDConfigManager instance = new CloudPRDConfigManager();
    }

    public static CloudPRDConfigManager getInstance() {
        return CloudPRDConfigManager.CloudPRDConfigManagerHolder.instance;
    }

    private String getCacheKey() {
        return CloudCacheUtils.getEncryptSsoidKey("key_global_cache");
    }

    @WorkerThread
    public CloudPRDConfigResult getPRDConfig() {
        final CloudPRDConfig cacheConfig = getPRDConfigFromCache();
        if (cacheConfig != null) {
            return new CloudPRDConfigResult(cacheConfig);
        }
        synchronized (lock) {
            // Rechecks after acquiring lock, so threads that queued behind a fetch reuse its
            // result instead of requesting again.
            final CloudPRDConfig tempCache = getPRDConfigFromCache();
            if (tempCache != null) {
                return new CloudPRDConfigResult(tempCache);
            }

            return requestPRDConfig();
        }
    }

    @WorkerThread
    public long getRegionVersion(long defaultRegionVersion) {
        final CloudPRDConfig cacheConfig = getPRDConfigFromCache();
        if (cacheConfig != null && cacheConfig.regionVersion != 0) {
            return cacheConfig.regionVersion;
        }
        return defaultRegionVersion;
    }

    @WorkerThread
    public String getRoutingRegion() {
        final CloudPRDConfig cacheConfig = getPRDConfigFromCache();
        if (cacheConfig != null && cacheConfig.routingRegion != null) {
            return cacheConfig.routingRegion;
        }
        return "";
    }

    /**
     * 根据routingRegion判断是否国内区域
     *
     * @return true：国内区域
     */
    @WorkerThread
    public boolean isCnRegion() {
        // Unlike getRoutingRegion, this goes through getPRDConfig, so a cache miss can trigger a
        // network request; a failed fetch yields false. The comparison ignores case, so "cn" also
        // counts.
        final CloudPRDConfig prdConfigResult = getPRDConfig().getCloudPRDConfig();
        if (prdConfigResult == null) {
            return false;
        }

        return "CN".equalsIgnoreCase(prdConfigResult.routingRegion);
    }

    @WorkerThread
    public CloudPRDConfigResult requestPRDConfig() {
        CloudLog.warn(TAG, "requestPRDConfigFromNetwork start");
        String errorMsg = "";
        try {
            CloudAppBaseResponse<CloudPRDConfig> response = RequestExecutor.executeAndTrack(RequestExecutor.createGsonService(CloudConfigApi.class).fetchGlobalState());
            CloudLog.warn(TAG, "requestPRDConfigFromNetwork response: " + response);
            if (null != response && null != response.data) {
                // Must run before updatePRDConfigCache: after that call the cache would already
                // hold the new config, and the comparison could never see a change.
                notifyIfMainConfigChanged(response.data);
                updatePRDConfigCache(response.data);
                return new CloudPRDConfigResult(response.data);
            }
            errorMsg = (response != null) ? response.errmsg : "null response";
            CloudLog.error(TAG, "requestPRDConfigFromNetwork failed: " + errorMsg);
            return new CloudPRDConfigResult(false,
                    (response != null) ? response.code : -1,
                    errorMsg);
        } catch (Exception e) {
            errorMsg = "Exception: " + e.getMessage();
            CloudLog.error(TAG, "requestPRDConfigFromNetwork exception: " + e.getMessage());
            return new CloudPRDConfigResult(false, -1, errorMsg);
        }
    }

    /**
     * Clears the whole global_cache store and the GLOBAL_MODULE window; the next getPRDConfig call
     * fetches.
     */
    public synchronized void resetCache() {
        CloudLog.warn(TAG, "reset");
        memoryCache.clear();
        CachedKvStore.getInstance(GlobalContext.getContext(), "global_cache").clearAll();
        CloudCacheUtils.clearCacheTime(CloudCacheUtils.CacheTimeOwner.GLOBAL_MODULE);
    }

    /**
     * Used by the public getters and by notifyIfMainConfigChanged. Memory is read without the
     * instance lock, which is taken only to fill it.
     */
    private CloudPRDConfig getPRDConfigFromCache() {
        String cacheKey = getCacheKey();
        if (memoryCache.get(cacheKey) != null) {
            CloudLog.info(TAG, "getPRDConfigFromCache from memory cache " + memoryCache);
            return memoryCache.get(cacheKey);
        }

        CloudPRDConfig cloudPRDConfigFromFile = readPRDConfigFromFile();
        if (cloudPRDConfigFromFile != null) {
            synchronized (this) {
                // putIfAbsent keeps any entry another thread stored between the miss and this
                // point, though this call still returns the copy it read from the store.
                memoryCache.putIfAbsent(cacheKey, cloudPRDConfigFromFile);
            }
            CloudLog.warn(TAG, "getPRDConfigFromCache from file cache " + cloudPRDConfigFromFile);
            return cloudPRDConfigFromFile;
        }

        CloudLog.info(TAG, "getPRDConfigFromCache no cache available");
        return null;
    }

    private CloudPRDConfig readPRDConfigFromFile() {
        String prdStr = CachedKvStore.getInstance(GlobalContext.getContext(), "global_cache").getString(getCacheKey(), "");
        if (TextUtils.isEmpty(prdStr)) {
            CloudLog.error(TAG, "getPRDConfigFromFile prdStr is empty");
            return null;
        }
        // A wrapper that comes back null is treated as no cache.
        CloudPRDConfigWrapper prdConfigWrapper = GsonUtil.fromJson2(prdStr, CloudPRDConfigWrapper.class);
        if (null == prdConfigWrapper) {
            CloudLog.error(TAG, "getPRDConfigFromFile prdConfigWrapper is null");
            return null;
        }
        // check cache
        if (!CloudCacheUtils.isCacheValid(prdConfigWrapper.saveTime, CloudCacheUtils.CacheTimeOwner.GLOBAL_MODULE)) {
            CloudLog.warn(TAG, "getPRDConfigFromFile cache expired");
            // The expired copy stays in the store until a successful fetch overwrites it or
            // resetCache clears it.
            return null;
        }
        CloudLog.warn(TAG, "getPRDConfigFromFile prdConfig: " + prdConfigWrapper.cloudPRDConfig);
        return prdConfigWrapper.cloudPRDConfig;
    }

    private void notifyIfMainConfigChanged(CloudPRDConfig newCloudPRDConfig) {
        if (newCloudPRDConfig == null) return;

        // The comparison base is whatever the cache yields now, including a stored copy that has
        // not expired. An absent or expired copy counts as no previous config and forces a reset.
        CloudPRDConfig oldCloudPRDConfig = getPRDConfigFromCache();
        if (oldCloudPRDConfig == null) {
            CloudModuleStateMgr.INSTANCE.reset();
            return;
        }

        if (oldCloudPRDConfig.isMainConfigChanged(newCloudPRDConfig)) {
            CloudModuleStateMgr.INSTANCE.reset();
        }
    }

    /**
     * Runs under the instance monitor, so it cannot interleave with resetCache or with the memory
     * fill in getPRDConfigFromCache.
     */
    private synchronized void updatePRDConfigCache(CloudPRDConfig cloudPRDConfig) {
        if (null == cloudPRDConfig) {
            CloudLog.warn(TAG, "cloudPRDConfig is null");
            return;
        }
        memoryCache.put(getCacheKey(), cloudPRDConfig);
        savePRDConfigToFile(cloudPRDConfig);
    }

    private void savePRDConfigToFile(CloudPRDConfig cloudPRDConfig) {
        if (null == cloudPRDConfig) {
            CloudLog.warn(TAG, "cloudPRDConfig is null");
            return;
        }
        CloudPRDConfigWrapper wrapper = new CloudPRDConfigWrapper();
        wrapper.cloudPRDConfig = cloudPRDConfig;
        // The save time is kept with the config because readPRDConfigFromFile judges expiry from
        // it.
        wrapper.saveTime = System.currentTimeMillis();
        String prdStr = GsonUtil.toJson2(wrapper);
        CloudLog.warn(TAG, "savePRDConfigToFile prdStr: " + prdStr);
        CachedKvStore.getInstance(GlobalContext.getContext(), "global_cache").putString(getCacheKey(), prdStr);
        // The config's cacheExpiredTime becomes the GLOBAL_MODULE window that later reads are
        // checked against.
        CloudCacheUtils.setCacheTime(cloudPRDConfig.cacheExpiredTime, CloudCacheUtils.CacheTimeOwner.GLOBAL_MODULE);
    }
}
