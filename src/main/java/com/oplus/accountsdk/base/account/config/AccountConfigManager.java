package com.oplus.accountsdk.base.account.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The configs given to AcAccountManager.init, by app id.
 */
public final class AccountConfigManager {
    private static final Map<String, AcAccountConfig> CONFIGS = new ConcurrentHashMap<>();

    private AccountConfigManager() {
    }

    public static void putConfig(AcAccountConfig config) {
        CONFIGS.put(config.getAppI(), config);
    }

    /** The config of that app id, null before init. */
    public static AcAccountConfig getConfig(String appI) {
        return appI == null ? null : CONFIGS.get(appI);
    }
}
