/*
 * Holds per-module size and count totals, plus success, failure and progress counters, and carries
 * them between Android components as a Parcelable. Room can fill only module, totalSize and
 * totalCount from a query row, because every other field is marked @Ignore. Those other fields
 * start at zero or false and change only through setters, package access or parceling.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.cloud.base.commonsdk.backup.data.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Ignore;

public class ModuleStatistics implements Parcelable {

    /**
     * The only reference-typed field, so it is the one value that can be null; writeString and
     * readString carry a null through parceling unchanged.
     */
    private String module;

    private long totalSize = 0;
    private long totalCount = 0;

    /**
     * Counters from here down are left out of Room's column mapping, so an instance built from a
     * query keeps them at their defaults until a caller sets them.
     */
    @Ignore
    private long sucessSize = 0;
    @Ignore
    private long sucessCount = 0;
    @Ignore
    private long failSize = 0;
    @Ignore
    private long failCount = 0;
    @Ignore
    long queryIndex = 0;
    @Ignore
    boolean isFinish = false;

    public ModuleStatistics() {
    }

    public long getFailCount() {
        return failCount;
    }

    public long getFailSize() {
        return failSize;
    }

    public String getModule() {
        return module;
    }

    public long getQueryIndex() {
        return queryIndex;
    }

    public long getSucessCount() {
        return sucessCount;
    }

    public long getSucessSize() {
        return sucessSize;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFailCount(long failCount) {
        this.failCount = failCount;
    }

    public void setFailSize(long failSize) {
        this.failSize = failSize;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setQueryIndex(long queryIndex) {
        this.queryIndex = queryIndex;
    }

    public void setSucessCount(long sucessCount) {
        this.sucessCount = sucessCount;
    }

    public void setSucessSize(long sucessSize) {
        this.sucessSize = sucessSize;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        return "ModuleStatistics{" +
                "module='" + module + '\'' +
                ", totalSize=" + totalSize +
                ", totalCount=" + totalCount +
                ", sucessSize=" + sucessSize +
                ", sucessCount=" + sucessCount +
                ", failSize=" + failSize +
                ", failCount=" + failCount +
                ", queryIndex=" + queryIndex +
                ", isFinish=" + isFinish +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout, and the Parcel constructor reads back in exactly
        // this sequence. Adding, removing or reordering a field in one place without the other
        // shifts every later value into the wrong field.
        dest.writeString(this.module);
        dest.writeLong(this.totalSize);
        dest.writeLong(this.totalCount);
        dest.writeLong(this.sucessSize);
        dest.writeLong(this.sucessCount);
        dest.writeLong(this.failSize);
        dest.writeLong(this.failCount);
        dest.writeLong(this.queryIndex);
        // The flag travels as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isFinish ? (byte) 1 : (byte) 0);
    }

    protected ModuleStatistics(Parcel in) {
        this.module = in.readString();
        this.totalSize = in.readLong();
        this.totalCount = in.readLong();
        this.sucessSize = in.readLong();
        this.sucessCount = in.readLong();
        this.failSize = in.readLong();
        this.failCount = in.readLong();
        this.queryIndex = in.readLong();
        // Any nonzero byte reads back as true, which matches the 1 written for true.
        this.isFinish = in.readByte() != 0;
    }

    /**
     * Parcelable needs this static CREATOR: createFromParcel rebuilds an instance through the
     * protected constructor, and newArray returns an array of the requested size filled with
     * nulls.
     */
    public static final Creator<ModuleStatistics> CREATOR = new Creator<ModuleStatistics>() {
        @Override
        public ModuleStatistics createFromParcel(Parcel source) {
            return new ModuleStatistics(source);
        }

        @Override
        public ModuleStatistics[] newArray(int size) {
            return new ModuleStatistics[size];
        }
    };
}
