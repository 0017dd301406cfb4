package com.heytap.upgrade.model;

import java.io.Serializable;

/**
 * A newer version of an app that the upgrade server offers. upgradeFlag: 0 a normal upgrade,
 * 1 an upgrade not to be prompted, 2 a forced upgrade.
 */
public class UpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int upgradeFlag;
    public int versionCode;
    public String versionName;
    public String upgradeComment;
    public String downloadUrl;
    public String md5;
    public long downloadFileSize;

    public int getUpgradeFlag() {
        return upgradeFlag;
    }

    @Override
    public String toString() {
        return "UpgradeInfo{upgradeFlag=" + upgradeFlag + ", versionCode=" + versionCode + ", versionName='" + versionName
                + "', downloadFileSize=" + downloadFileSize + ", md5='" + md5 + "'}";
    }
}
