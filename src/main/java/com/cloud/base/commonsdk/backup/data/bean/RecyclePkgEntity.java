/*
 * Serializable pair of a package id and a space id, plus a nested holder that keeps a list of them
 * in its public data field.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecyclePkgEntity implements Serializable {
    public String packageId;
    public String spaceId;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public RecyclePkgEntity(String packageId, String spaceId) {
        this.packageId = packageId;
        this.spaceId = spaceId;
    }


    /**
     * Prints only packageId; spaceId is left out of the text.
     */
    @Override public String toString() {
        return "RecyclePkgEntity{" +
                "packageId='" + packageId + '\'' +
                '}';
    }

    /**
     * getData returns the stored list itself, so changes made through it show in the holder; the
     * list is null until it is set.
     */
    public static class RecyclePkgListBean{
        public ArrayList<RecyclePkgEntity> getData() {
            return data;
        }
        public void setData(ArrayList<RecyclePkgEntity> data) {
            this.data = data;
        }
        public ArrayList<RecyclePkgEntity> data;

    }
}
