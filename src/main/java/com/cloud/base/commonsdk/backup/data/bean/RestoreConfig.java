/*
 * Holds the settings for one restore run: a package id, version info, a resume flag and a set of
 * selected module names built up through chained add calls or setSyncModules.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RestoreConfig {

    private String packageId;

    private String versionInfo;

    /**
     * Being a set, adding the same module twice keeps one entry, and iteration order is not the
     * order of adding.
     */
    private HashSet<String> selectModules = new HashSet<>();

    private boolean resume;

    public RestoreConfig add(String strMoudle) {
        selectModules.add(strMoudle);
        return this;
    }

    public String getPackageId() {
        return packageId;
    }

    /**
     * Returns a fresh list copied from the set, so changing it leaves this config untouched;
     * element order follows the set.
     */
    public ArrayList<String> getSelectModuleList() {
        return new ArrayList<>(selectModules);
    }

    /**
     * Returns the live set itself, so changes made through it alter this config.
     */
    public HashSet<String> getSelectModules() {
        return selectModules;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public boolean isResume() {
        return resume;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setResume(boolean resume) {
        this.resume = resume;
    }

    /**
     * Adds to the modules already selected rather than replacing them.
     */
    public void setSyncModules(List<String> strings) {
        selectModules.addAll(strings);
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    @Override
    public String toString() {
        return "RestoreConfig{" +
                "packageId='" + packageId + '\'' +
                ", versionInfo='" + versionInfo + '\'' +
                ", selectModules=" + selectModules +
                ", resume=" + resume +
                '}';
    }
}
