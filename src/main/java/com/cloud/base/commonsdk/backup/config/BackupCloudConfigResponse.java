/*
 * A read-only record of backup settings: switches, app list, schedule, filter and performance
 * settings, space and count limits, help links and error tracking. Each field carries a distinct
 * FieldIndex from 1 to 19 and has no setter. Values therefore come only from initializers or from
 * reflective writes to the private fields. Getters hand back stored values unchanged, and no
 * string field is parsed in this class.
 */
package com.cloud.base.commonsdk.backup.config;

import androidx.annotation.Keep;

import com.heytap.nearx.tangramconfig.anotation.FieldIndex;

@Keep
public class BackupCloudConfigResponse {
    @FieldIndex(index = 1)
    private boolean backupEnable;

    /**
     * No parsing happens here; callers get the raw text.
     */
    @FieldIndex(index = 2)
    private String backupAppList;

    @FieldIndex(index = 3)
    private String backupCycle;

    @FieldIndex(index = 4)
    private String filterRule;

    @FieldIndex(index = 5)
    private String performanceParameter;

    /**
     * Has no initializer, so it reads 0 until written, unlike the three fields with explicit
     * defaults below.
     */
    @FieldIndex(index = 6)
    private long reservedSpace;

    @FieldIndex(index = 7)
    private int packageCount;

    @FieldIndex(index = 8)
    private int deviceCount;

    @FieldIndex(index = 9)
    private boolean dataTypeSwitch;

    @FieldIndex(index = 10)
    private String clearTime;

    @FieldIndex(index = 11)
    private String fqaUrl;

    @FieldIndex(index = 12)
    private String guide;

    @FieldIndex(index = 13)
    private String backupEnableCondition;

    @FieldIndex(index = 14)
    private String wxBackupPath;

    @FieldIndex(index = 15)
    private String temperatureLimit;

    @FieldIndex(index = 16)
    private String sqlWhere;

    /**
     * Explicit default of 0, which getCanBackupSpaceSize returns when the field is never written.
     */
    @FieldIndex(index = 17)
    private int canBackupSpaceSize = 0;

    /**
     * Defaults to an empty string, not null, so getErrorCodeTrackNums returns non-null unless a
     * null is written.
     */
    @FieldIndex(index = 18)
    private String errorCodeTrackNums = "";

    /**
     * Defaults to 7 when never written.
     */
    @FieldIndex(index = 19)
    private int backupMaxDay = 7;

    public String getBackupAppList() {
        return backupAppList;
    }

    public String getBackupCycle() {
        return backupCycle;
    }

    public String getBackupEnableCondition() {
        return backupEnableCondition;
    }

    public int getBackupMaxDay() {
        return backupMaxDay;
    }

    public int getCanBackupSpaceSize() {
        return canBackupSpaceSize;
    }

    public String getClearTime() {
        return clearTime;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public String getErrorCodeTrackNums() {
        return errorCodeTrackNums;
    }

    public String getFilterRule() {
        return filterRule;
    }

    public String getFqaUrl() {
        return fqaUrl;
    }

    public String getGuide() {
        return guide;
    }

    public int getPackageCount() {
        return packageCount;
    }

    public String getPerformanceParameter() {
        return performanceParameter;
    }

    public long getReservedSpace() {
        return reservedSpace;
    }

    public String getSqlWhere() {
        return sqlWhere;
    }

    public String getTemperatureLimit() {
        return temperatureLimit;
    }

    public String getWxBackupPath() {
        return wxBackupPath;
    }

    /**
     * Booleans default to false when never written, so both is-getters report false for an
     * unfilled record.
     */
    public boolean isBackupEnable() {
        return backupEnable;
    }

    public boolean isDataTypeSwitch() {
        return dataTypeSwitch;
    }

    @Override
    public String toString() {
        // Quotes the int fields from canBackupSpaceSize onward like strings, so their output reads
        // as canBackupSpaceSize='0'.
        return "BackupCloudConfigResponse{" +
                "backupEnable=" + backupEnable +
                ", backupAppList='" + backupAppList + '\'' +
                ", backupCycle='" + backupCycle + '\'' +
                ", performanceParameter='" + performanceParameter + '\'' +
                ", reservedSpace=" + reservedSpace +
                ", packageCount=" + packageCount +
                ", deviceCount=" + deviceCount +
                ", dataTypeSwitch=" + dataTypeSwitch +
                ", clearTime='" + clearTime + '\'' +
                ", fqaUrl='" + fqaUrl + '\'' +
                ", guide='" + guide + '\'' +
                ", backupEnableCondition='" + backupEnableCondition + '\'' +
                ", wxBackupPath='" + wxBackupPath + '\'' +
                ", temperatureLimit='" + temperatureLimit + '\'' +
                ", sqlWhere='" + sqlWhere + '\'' +
                ", canBackupSpaceSize='" + canBackupSpaceSize + '\'' +
                ", errorCodeTrackNums='" + errorCodeTrackNums + '\'' +
                ", backupMaxDay='" + backupMaxDay + '\'' +
                '}';
    }
}
