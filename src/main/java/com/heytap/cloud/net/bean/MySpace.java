/*
 * Holds a storage-space summary: total, used and free amounts, a split of usage into backup, album
 * and other, and a flag for insufficient space, all read and written through plain getters and
 * setters.
 */
package com.heytap.cloud.net.bean;

import androidx.annotation.Keep;

/**
 * Stops code shrinking from removing or renaming the class and its members, so lookups by member
 * name at runtime still find them.
 */
@Keep
public class MySpace {

    private long totalSpace;

    private long usedSpace;

    private long freeSpace;

    private long backup;

    private long album;

    private long other;

    /**
     * Stored as given; nothing here derives it from freeSpace or checks that the parts add up to
     * usedSpace.
     */
    private boolean notEnough;

    public long getAlbum() {
        return album;
    }

    public long getBackup() {
        return backup;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public long getOther() {
        return other;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public long getUsedSpace() {
        return usedSpace;
    }

    public boolean isNotEnough() {
        return notEnough;
    }

    public void setAlbum(long album) {
        this.album = album;
    }

    public void setBackup(long backup) {
        this.backup = backup;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }

    public void setNotEnough(boolean notEnough) {
        this.notEnough = notEnough;
    }

    public void setOther(long other) {
        this.other = other;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public void setUsedSpace(long usedSpace) {
        this.usedSpace = usedSpace;
    }
}
