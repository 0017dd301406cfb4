/*
 * Supplies the app config through three tiers: an in-memory map, a JSON copy in the config_cache
 * key-value store, and a network fetch whose URL comes from the PRD config. getAppConfig checks
 * the caches, then checks them again under a private lock before fetching, so threads that miss at
 * the same moment make only one request. A successful fetch is written to memory and to the store.
 * The stored copy is ignored once its save time falls outside the CONFIG cache window. resetCache
 * clears both tiers and the recorded window.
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

public class CloudAppConfigManager {
    private static final String TAG = "CloudAppConfigMgr";

    /**
     * Keyed by the value from getCacheKey, so entries made under different derived keys live side
     * by side until resetCache clears them all.
     */
    private Map<String, CloudAppConfig> memoryCache = new ConcurrentHashMap<>();
    private final Object lock = new Object();

    private CloudAppConfigManager() {
    }

    private static class CloudAppConfigManagerHolder {
        public static CloudAppConfigManager instance = new CloudAppConfigManager();
    }

    public static CloudAppConfigManager getInstance() {
        return CloudAppConfigManagerHolder.instance;
    }

    /**
     * Every memory and store access goes through this key, so the two tiers stay in step; the init
     * and PRD managers call the same helper with their own suffixes.
     */
    private String getCacheKey() {
        return CloudCacheUtils.getEncryptSsoidKey("key_config_cache");
    }

    /**
     * An empty string means there is no usable URL: the PRD config could not be obtained, or cloud
     * is disabled. getPRDConfig may itself make a network request. requestAppConfig treats an
     * empty URL as a failure.
     */
    private String getConfigUrl() {
        CloudPRDConfigResult cloudPRDConfigResult = CloudPRDConfigManager.getInstance().getPRDConfig();

        if (cloudPRDConfigResult.getCloudPRDConfig() == null) {
            CloudLog.error(TAG, "getConfigUrl, prdConfigResult is null");
            return "";
        }

        if (!cloudPRDConfigResult.getCloudPRDConfig().cloudEnabled) {
            CloudLog.error(TAG, "getConfigUrl, cloudEnabled is false");
            return "";
        }

        return cloudPRDConfigResult.getCloudPRDConfig().configUrl;
    }

    /**
     * Synchronized on the instance, so filling memory from the store cannot interleave with
     * updateConfigCache or resetCache. Returns null when memory is empty and the stored copy is
     * missing, cannot be parsed or has expired.
     */
    @WorkerThread
    public synchronized CloudAppConfig getAppConfigCache() {
        String cacheKey = getCacheKey();
        if (memoryCache.get(cacheKey) != null) {
            CloudLog.info(TAG, "getAppConfigCache from memory cache " + memoryCache);
            return memoryCache.get(cacheKey);
        }

        CloudAppConfig cloudAppConfigFromFile = readConfigFromFile();
        if (cloudAppConfigFromFile != null) {
            // Memory entries carry no expiry of their own, so once promoted, this copy is served
            // until a new fetch replaces it or resetCache clears it.
            memoryCache.put(cacheKey, cloudAppConfigFromFile);
            CloudLog.warn(TAG, "getAppConfigCache from file cache: " + cloudAppConfigFromFile);

            return cloudAppConfigFromFile;
        }

        CloudLog.warn(TAG, "getAppConfigCache, no cache available");
        return null;
    }

    @WorkerThread
    public CloudAppConfigResult getAppConfig() {
        final CloudAppConfig cacheConfig = getAppConfigCache();
        if (cacheConfig != null) {
            return new CloudAppConfigResult(true, "", cacheConfig);
        }
        synchronized (lock) {
            // Rechecks after acquiring the lock: a thread that was waiting here finds the config
            // the previous holder fetched and returns it instead of requesting again.
            final CloudAppConfig tempCache = getAppConfigCache();
            if (tempCache != null) {
                return new CloudAppConfigResult(true, "", tempCache);
            }

            return requestAppConfig();
        }
    }

    @WorkerThread
    public long getConfigVersion(long defaultConfigVersion) {
        final CloudAppConfig cacheConfig = getAppConfigCache();
        if (cacheConfig != null && cacheConfig.configVersion != 0) {
            return cacheConfig.configVersion;
        }
        return defaultConfigVersion;
    }

    @WorkerThread
    public CloudAppConfigResult requestAppConfig() {
        CloudLog.warn(TAG, "requestAppConfigFromNetwork, start");
        CloudAppConfigResult result;
        String configUrl = getConfigUrl();
        if (TextUtils.isEmpty(configUrl)) {
            CloudLog.error(TAG, "requestAppConfigFromNetwork, configUrl is null or empty");
            result = new CloudAppConfigResult(false, "requestAppConfigFromNetwork, configUrl is null or empty", null);
            return result;
        }

        try {
            CloudLog.warn(TAG, "requestAppConfigFromNetwork, configUrl: " + configUrl);
            CloudAppBaseResponse<CloudAppConfig> rsp = RequestExecutor.executeAndTrack(RequestExecutor.createGsonService(CloudConfigApi.class).fetchAppConfig(configUrl));

            // Only a succeeded response that carries data is cached; otherwise the response's
            // errmsg is passed back to the caller as the error.
            if (!rsp.isSucceed() || null == rsp.data) {
                CloudLog.error(TAG, "requestAppConfigFromNetwork, rsp.code: " + rsp.code + ", errorMsg: " + rsp.errmsg);
                result = new CloudAppConfigResult(false, rsp.errmsg, null);
                return result;
            }

            CloudLog.warn(TAG, "requestAppConfigFromNetwork, response.body(): " + rsp);
            updateConfigCache(rsp.data);

            result = new CloudAppConfigResult(true, "", rsp.data);
        } catch (Exception e) {
            CloudLog.error(TAG, "requestAppConfigFromNetwork, exception: " + e.getMessage());
            result = new CloudAppConfigResult(false, "exception: " + e.getMessage(), null);
        }

        return result;
    }

    /**
     * Runs under the instance monitor, so it cannot interleave with getAppConfigCache, resetCache
     * or another update. Memory is written before the store.
     */
    private synchronized void updateConfigCache(CloudAppConfig cloudAppConfig) {
        if (null == cloudAppConfig) {
            CloudLog.error(TAG, "cloudAppConfig is null");
            return;
        }

        memoryCache.put(getCacheKey(), cloudAppConfig);
        saveConfigToFile(cloudAppConfig);
    }

    private void saveConfigToFile(CloudAppConfig cloudAppConfig) {
        if (null == cloudAppConfig) {
            CloudLog.error(TAG, "cloudAppConfig is null");
            return;
        }

        CloudAppConfigWrapper wrapper = new CloudAppConfigWrapper();
        wrapper.cloudAppConfig = cloudAppConfig;
        // The save time is stored with the config because readConfigFromFile judges expiry from
        // it, not from the time the store is read.
        wrapper.saveTime = System.currentTimeMillis();
        String configStr = GsonUtil.toJson2(wrapper);
        // An empty serialization skips both the store write and the cache-time update, but the
        // memory entry set by the caller remains.
        if (TextUtils.isEmpty(configStr)) {
            CloudLog.error(TAG, "saveAppConfigToFile, configStr is empty");
            return;
        }

        CloudLog.warn(TAG, "saveAppConfigToFile, configStr:" + configStr);
        CachedKvStore.getInstance(GlobalContext.getContext(), "config_cache").putString(getCacheKey(), configStr);
        // Records the config's own cacheExpiredTime as the CONFIG window, which isCacheValid later
        // compares saveTime against.
        CloudCacheUtils.setCacheTime(cloudAppConfig.cacheExpiredTime, CloudCacheUtils.CacheTimeOwner.CONFIG);
    }

    private CloudAppConfig readConfigFromFile() {
        String configStr = CachedKvStore.getInstance(GlobalContext.getContext(), "config_cache").getString(getCacheKey(), "");
        if (TextUtils.isEmpty(configStr)) {
            CloudLog.error(TAG, "getAppConfigFromFile, configStr is empty");
            return null;
        }

        // A wrapper that comes back null is treated the same as an empty store: no cache.
        CloudAppConfigWrapper appConfigWrapper = GsonUtil.fromJson2(configStr, CloudAppConfigWrapper.class);
        if (null == appConfigWrapper) {
            CloudLog.error(TAG, "getAppConfigFromFile appConfigWrapper is null");
            return null;
        }

        // check cache
        if (!CloudCacheUtils.isCacheValid(appConfigWrapper.saveTime, CloudCacheUtils.CacheTimeOwner.CONFIG)) {
            // The expired copy stays in the store. Returning null sends getAppConfig to the
            // network, and a successful fetch overwrites the copy.
            CloudLog.warn(TAG, "getAppConfigFromFile cache expired");
            return null;
        }
        CloudLog.warn(TAG, "getAppConfigFromFile cloudAppConfig: " + appConfigWrapper.cloudAppConfig);
        return appConfigWrapper.cloudAppConfig;
    }

    /**
     * Clears the whole config_cache store, not just this key, along with the CONFIG window, so the
     * next getAppConfig call will fetch.
     */
    public synchronized void resetCache() {
        CloudLog.warn(TAG, "reset");
        memoryCache.clear();
        CachedKvStore.getInstance(GlobalContext.getContext(), "config_cache").clearAll();
        CloudCacheUtils.clearCacheTime(CloudCacheUtils.CacheTimeOwner.CONFIG);
    }
}
