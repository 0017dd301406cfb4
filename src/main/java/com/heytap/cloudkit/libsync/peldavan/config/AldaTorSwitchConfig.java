/*
 * Builds per-app storage keys and the sync switch name by appending the appId from
 * CloudAppContext's cloud config to a fixed prefix. Every getter reads the appId afresh on each
 * call and throws IllegalStateException when it is null or empty, so the cloud config must have
 * its appId set before any key is requested.
 */
package com.heytap.cloudkit.libsync.peldavan.config;

import android.text.TextUtils;

import cloud.talrolor.CloudAppContext;

/**
 * 云开关的一些配置
 *
 */
public class AldaTorSwitchConfig {

    public static final String ALDATOR_SDK_SOURCE = "aldator_sdk";
    /**
     * Each prefix is joined with the configured appId so every app gets its own keys; for example,
     * appId "abc" gives "cloud_dalvetec_switch_abc".
     */
    private static final String SYN_SWITCH_PRE = "cloud_dalvetec_switch_";
    private static final String BACKUP_STATE_PRE = "cloud_zenvevia_state_";
    private static final String LAST_BACKUP_TIME_PRE = "cloud_last_backup_time_";
    private static final String LAST_SYN_TIME_PRE = "cloud_last_sync_time_";
    private static final String SYN_STATE_PRE = "cloud_dalvetec_state_";
    /**
     * Shared message for the IllegalStateException that all five getters throw when no appId is
     * configured.
     */
    private static final String ERROR_MSG = "please cloudConfig set appId, get appId from open server register info";

    /**
     * Only static members are offered, so instantiation is blocked.
     */
    private AldaTorSwitchConfig() {
    }

    /**
     * 备份状态的存储key值
     *
     *
     */
    public static String getBackupStateKey() {

        // The appId is not cached, so a later change to the config is reflected in the next key
        // built.
        String appId = CloudAppContext.getCloudConfig().getAppId();
        // TextUtils.isEmpty treats null and a zero-length appId alike; both make the getter throw
        // rather than return a bare prefix.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalStateException(ERROR_MSG);
        }
        return BACKUP_STATE_PRE + appId;
    }

    /**
     * 上次备份时间的存储Key值
     *
     *
     */
    public static String getLastBackupTimeKey() {
        String appId = CloudAppContext.getCloudConfig().getAppId();
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalStateException(ERROR_MSG);
        }
        return LAST_BACKUP_TIME_PRE + appId;
    }

    /**
     * 上次同步时间的存储Key值
     *
     *
     */
    public static String getLastSyncTimeKey() {
        String appId = CloudAppContext.getCloudConfig().getAppId();
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalStateException(ERROR_MSG);
        }
        return LAST_SYN_TIME_PRE + appId;
    }

    /**
     * 同步状态的存储Key值
     *
     *
     */
    public static String getSyncStateKey() {
        String appId = CloudAppContext.getCloudConfig().getAppId();
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalStateException(ERROR_MSG);
        }
        return SYN_STATE_PRE + appId;
    }

    /**
     * 同步开关的名称
     *
     *
     */
    public static String getSyncSwitchName() {
        String appId = CloudAppContext.getCloudConfig().getAppId();
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalStateException(ERROR_MSG);
        }
        return SYN_SWITCH_PRE + appId;
    }
}
