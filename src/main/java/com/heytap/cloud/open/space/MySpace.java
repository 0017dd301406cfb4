/*
 * Plain holder for cloud storage figures: total, used, free, backup, album and other space, plus a
 * not-enough flag. Each setter stores its value exactly as given. No field is computed from
 * another, so free space is not checked against total minus used.
 */
package com.heytap.cloud.open.space;

import androidx.annotation.Keep;

/**
 * 空间使用情况类
 *
 * 用于存放空间总大小、已使用数量、可用数量等。
 */
@Keep
public class MySpace {

    /**
     * 总空间
     */
    private long totalSpace;

    /**
     * 其他已使用空间
     */
    private long other;

    /**
     * 备份空间
     */
    private long backup;

    /**
     * 已使用空间
     */
    private long usedSpace;

    /**
     * 可用空间
     */
    private long freeSpace;

    /**
     * 相册空间
     */
    private long album;

    /**
     * Set by callers; it is not derived from the size fields.
     */
    private boolean notEnough;

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public long getOther() {
        return other;
    }

    public void setOther(long other) {
        this.other = other;
    }

    public long getBackup() {
        return backup;
    }

    public void setBackup(long backup) {
        this.backup = backup;
    }

    public long getUsedSpace() {
        return usedSpace;
    }

    public void setUsedSpace(long usedSpace) {
        this.usedSpace = usedSpace;
    }

    public boolean isNotEnough() {
        return notEnough;
    }

    public void setNotEnough(boolean notEnough) {
        this.notEnough = notEnough;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }

    public void setAlbum(long album) {
        this.album = album;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public long getAlbum() {
        return album;
    }
}
