/*
 * Running totals of the size and count of media items backed up successfully. The add methods
 * increase them and the setters overwrite them.
 */
package com.cloud.base.commonsdk.backup.data.bean;

/***
 * 多媒体快速备份bean
 */

public class MediaFastBean {
    private long successSize;
    private long successCount;

    /**
     * A plain += with no locking, so calls from several threads need outside synchronization; a
     * long past its maximum wraps to negative.
     */
    public void addSuccessCount(long count) {
        successCount += count;
    }

    public void addSuccessSize(long size) {
        successSize += size;
    }

    public long getSuccessCount() {
        return successCount;
    }

    public long getSuccessSize() {
        return successSize;
    }

    public void setSuccessCount(long successCount) {
        this.successCount = successCount;
    }

    public void setSuccessSize(long successSize) {
        this.successSize = successSize;
    }

    @Override
    public String toString() {
        return "MediaFastBean{" +
                "successSize=" + successSize +
                ", successCount=" + successCount +
                '}';
    }
}
