/*
 * Holds the conditions under which cloud backup may be offered: separate flags for export and
 * domestic builds, and a minimum system version code. All three stay false or 0 until set.
 * toString reports the version under the label minimumSystemVersion rather than the field name.
 */
package com.cloud.base.commonsdk.backup.data.bean;

/**
 * 云备份服务可用条件数据
 */

public class BackupEnableConditionBean {

    /**
     * 是否支持海外版，
     */
    private boolean supportExport;

    /**
     * 是否支持国内版，
     */
    private boolean supportDomestic;

    /**
     * 最低云服务数据控制版本
     */
    private int minimumSystemVersionCode;

    public int getMinimumSystemVersionCode() {
        return minimumSystemVersionCode;
    }

    public boolean isSupportDomestic() {
        return supportDomestic;
    }

    public boolean isSupportExport() {
        return supportExport;
    }

    /**
     * No range check is made; any int, including a negative one, is stored as given.
     */
    public void setMinimumSystemVersionCode(int minimumSystemVersionCode) {
        this.minimumSystemVersionCode = minimumSystemVersionCode;
    }

    public void setSupportDomestic(boolean supportDomestic) {
        this.supportDomestic = supportDomestic;
    }

    public void setSupportExport(boolean supportExport) {
        this.supportExport = supportExport;
    }

    @Override
    public String toString() {
        return "BackupEnableConditionBean{" +
                "supportExport=" + supportExport +
                ", supportDomestic=" + supportDomestic +
                ", minimumSystemVersion=" + minimumSystemVersionCode +
                '}';
    }
}
