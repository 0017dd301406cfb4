/*
 * Groups the backup paths for one app: an Android/data path, a list of other paths, and a list of
 * data/data paths to filter.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import java.util.ArrayList;
import java.util.Arrays;

public class WxBackupPathBean {

    /** 微信的Android/data路径 */
    private String androidDataPath;

    /** 其他路径 */
    private ArrayList<String> otherPaths;

    /** data/data下需要选择性过滤出来的路径 */
    private ArrayList<String> dataDataFilterPaths;

    /**
     * The varargs are copied into a new ArrayList, so the list can grow later; with no extra
     * arguments it starts empty.
     */
    public WxBackupPathBean(String androidDataPath, String... otherPaths) {
        this.androidDataPath = androidDataPath;
        this.otherPaths = new ArrayList<>(Arrays.asList(otherPaths));
    }

    public String getAndroidDataPath() {
        return androidDataPath;
    }

    public ArrayList<String> getDataDataFilterPaths() {
        return dataDataFilterPaths;
    }

    public ArrayList<String> getOtherPaths() {
        return otherPaths;
    }

    public void setAndroidDataPath(String androidDataPath) {
        this.androidDataPath = androidDataPath;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller are visible here.
     */
    public void setOtherPaths(ArrayList<String> otherPaths) {
        this.otherPaths = otherPaths;
    }

    @Override
    public String toString() {
        return "WxBackupPathBean{"
                + "androidDataPath='"
                + androidDataPath
                + '\''
                + ", otherPaths="
                + otherPaths
                + ", dataDataFilterPaths="
                + dataDataFilterPaths
                + '}';
    }
}
