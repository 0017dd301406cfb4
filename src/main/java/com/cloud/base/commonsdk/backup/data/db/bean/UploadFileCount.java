/*
 * Pairs a submodule name with a count, plus success and failure tallies. Room maps only count and
 * subModule from query results, because the other two fields carry @Ignore.
 */
package com.cloud.base.commonsdk.backup.data.db.bean;

import androidx.annotation.NonNull;
import androidx.room.Ignore;

public class UploadFileCount {
    long count;
    String subModule;
    /**
     * Not filled from query columns; sucess and fail start at 0 and change only through their
     * setters.
     */
    @Ignore
    long sucess = 0;
    @Ignore
    long fail = 0;

    public long getCount() {
        return count;
    }

    public long getFail() {
        return fail;
    }

    public String getSubModule() {
        return subModule;
    }

    public long getSucess() {
        return sucess;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setFail(long fail) {
        this.fail = fail;
    }

    public void setSubModule(String subModule) {
        this.subModule = subModule;
    }

    public void setSucess(long sucess) {
        this.sucess = sucess;
    }

    @NonNull
    @Override
    public String toString() {
        return "[subModule :" + subModule + " " + count + "sucess " + sucess + " fail " + fail + "]";
    }
}
