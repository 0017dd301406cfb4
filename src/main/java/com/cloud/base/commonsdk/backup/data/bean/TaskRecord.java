/*
 * Describes one backup or restore task: a type string, package id, version info, whether it was
 * started manually, the modules to sync, prepare and sync info strings, device serial, package
 * name and a flag for data from an older backup version. The class only stores these values;
 * isBackup is its one derived check, comparing the type against a fixed string.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import android.text.TextUtils;

import java.util.List;

public class TaskRecord {

    private String type;

    private String packageId;

    private String versionInfo;

    private boolean isManual;

    /**
     * The setter stores the caller's list and the getter hands back that same reference, so
     * changes through either affect this record.
     */
    private List<String> syncModules;

    private String prepareInfo;

    private String syncInfo;

    private String deviceSn;

    private String packageName;

    /**
     * Stays false unless setFromOldVersionBackup is called.
     */
    private boolean isFromOldVersionBackup = false;

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPrepareInfo() {
        return prepareInfo;
    }

    public String getSyncInfo() {
        return syncInfo;
    }

    public List<String> getSyncModules() {
        return syncModules;
    }

    public String getType() {
        return type;
    }

    public String getVersionInfo() {
        return versionInfo;
    }


    /**
     * True only when type is exactly "type_backup"; any other value, including null, reads as not
     * a backup.
     */
    public boolean isBackup() {
        return TextUtils.equals("type_backup", type);
    }


    public boolean isFromOldVersionBackup() {
        return isFromOldVersionBackup;
    }

    public boolean isManual() {
        return isManual;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setFromOldVersionBackup(boolean fromOldVersionBackup) {
        isFromOldVersionBackup = fromOldVersionBackup;
    }

    public void setManual(boolean manual) {
        isManual = manual;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPrepareInfo(String prepareInfo) {
        this.prepareInfo = prepareInfo;
    }

    public void setSyncInfo(String syncInfo) {
        this.syncInfo = syncInfo;
    }

    public void setSyncModules(List<String> syncModules) {
        this.syncModules = syncModules;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * Lists every field except deviceSn and packageName.
     */
    @Override
    public String toString() {
        return "TaskRecord{" +
                "type='" + type + '\'' +
                ", packageId='" + packageId + '\'' +
                ", versionInfo='" + versionInfo + '\'' +
                ", isManual=" + isManual +
                ", syncModules=" + syncModules +
                ", prepareInfo='" + prepareInfo + '\'' +
                ", syncInfo='" + syncInfo + '\'' +
                ", isFromOldVersionBackup=" + isFromOldVersionBackup +
                '}';
    }
}
