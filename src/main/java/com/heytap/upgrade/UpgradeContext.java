/*
 * Holds an upgrade key, its UpgradeInfo and the UpgradeCallback2 to notify, built only through
 * create().
 */
package com.heytap.upgrade;

import com.heytap.upgrade.model.UpgradeInfo;

import upgrade.UpgradeCallback2;

/**
 * 升级上下文
 *
 */
public class UpgradeContext {

    /**
     * No setters exist, so these three values stay as passed to create(); any of them may be null.
     */
    private UpgradeInfo upgradeInfo;
    private String upgradeKey;
    private UpgradeCallback2 callback;

    public static UpgradeContext create(String upgradeKey, UpgradeInfo upgradeInfo, UpgradeCallback2 callback) {
        return new UpgradeContext(upgradeKey, upgradeInfo, callback);
    }

    private UpgradeContext(String upgradeKey, UpgradeInfo upgradeInfo, UpgradeCallback2 callback) {
        this.upgradeKey = upgradeKey;
        this.upgradeInfo = upgradeInfo;
        this.callback = callback;
    }

    public UpgradeCallback2 getCallback() {
        return this.callback;
    }

    public String getKey() {
        return this.upgradeKey;
    }

    public UpgradeInfo getUpgradeInfo() {
        return this.upgradeInfo;
    }
}
