package com.heytap.cloud.netrequest.cloudconfig;

import androidx.annotation.WorkerThread;

import utils.CloudLog;

import java.util.Map;

/**
 * For app configuration data access.
 */
public class CloudAppConfigCenter {

    /**
     * Get host for current app.
     *
     * @return CloudHttpDns, can be null.
     */
    @WorkerThread
    public static CloudHttpDns getCloudHost() {
        CloudLog.debug("CloudAppConfigCenter", "getCloudHost");
        // The wrapper returned by getAppConfig is dereferenced without a null check. Unlike the
        // other getters, this one does not go through getAppConfigCache.
        CloudAppConfig cloudAppConfig = CloudAppConfigManager.getInstance().getAppConfig().cloudAppConfig;
        // Returns null when either the config or its httpDns block is missing.
        if (cloudAppConfig != null && cloudAppConfig.httpDns != null) {
            return cloudAppConfig.httpDns;
        }

        CloudLog.error("CloudAppConfigCenter", "getCloudHost, cloudAppConfig or httpDns is null");
        return null;
    }

    /**
     * Get the token checker that has been configured by cloud control.
     *
     * @return TokenChecker, can be null.
     */
    @WorkerThread
    public static CloudAppConfig.TokenChecker getTokenChecker() {
        CloudLog.debug("CloudAppConfigCenter", "getTokenChecker");
        // Null means no cached config. A cached config may still hold a null tokenChecker.
        CloudAppConfig cloudAppConfig = CloudAppConfigManager.getInstance().getAppConfigCache();
        if (cloudAppConfig == null) {
            return null;
        }

        return cloudAppConfig.tokenChecker;
    }

    /**
     * Get the gzip that has been configured by cloud control.
     *
     * @return Gzip can be null.
     */
    @WorkerThread
    public static CloudAppConfig.Gzip getGzip() {
        CloudLog.debug("CloudAppConfigCenter", "getGzip");
        // Null when no config is cached or the config has no gzip block.
        CloudAppConfig cloudAppConfig = CloudAppConfigManager.getInstance().getAppConfigCache();
        if (cloudAppConfig == null) {
            return null;
        }
        return cloudAppConfig.gzip;
    }

    /**
     * Get items map for current app.
     *
     * @return Map<String, String>, can be null.
     */
    @WorkerThread
    public static Map<String, String> getAppConfigItems() {
        CloudLog.debug("CloudAppConfigCenter", "getAppConfigItems");
        // Returns the config's own map, so changes to it reach the cached config.
        CloudAppConfig cloudAppConfig = CloudAppConfigManager.getInstance().getAppConfigCache();
        if (cloudAppConfig == null) {
            return null;
        }
        return cloudAppConfig.items;
    }

    /**
     * Check if track is supported, default return false.
     *
     * @return boolean
     */
    @WorkerThread
    public static boolean isSupportTrack() {
        CloudLog.debug("CloudAppConfigCenter", "isSupportTrack");
        Map<String, String> itemMap = CloudAppConfigCenter.getAppConfigItems();
        if (itemMap != null) {
            // Only "true" in any letter case gives true. "TRUE" yields true, while "1", "yes" or a
            // missing key yield false.
            return Boolean.parseBoolean(itemMap.get("isSupportTrack"));
        }
        return false;
    }

    /**
     * Returns "" when there is no host config. If the config exists but webH5Url is absent, the
     * result is null.
     */
    @WorkerThread
    public static String getWebHost() {
        CloudLog.debug("CloudAppConfigCenter", "getWebHost");
        CloudHttpDns cloudHttpDns = CloudAppConfigCenter.getCloudHost();

        if (cloudHttpDns == null) {
            CloudLog.error("CloudAppConfigCenter", "getWebHost error");
            return "";
        }

        CloudLog.debug("CloudAppConfigCenter", "getWebHost success");
        return cloudHttpDns.webH5Url;
    }

    /**
     * Returns "" when there is no host config. If the config exists but webDataUrl is absent, the
     * result is null.
     */
    @WorkerThread
    public static String getWebDataHost() {
        CloudLog.debug("CloudAppConfigCenter", "getWebDataHost");
        CloudHttpDns cloudHttpDns = CloudAppConfigCenter.getCloudHost();

        if (cloudHttpDns == null) {
            CloudLog.error("CloudAppConfigCenter", "getWebDataHost error");
            return "";
        }

        CloudLog.debug("CloudAppConfigCenter", "getWebDataHost success");
        return cloudHttpDns.webDataUrl;
    }
}
