/*
 * Paging cursor that pairs the offset to request next with the page size; both are longs that
 * default to 0.
 */
package com.cloud.base.commonsdk.backup.data.bean;

public class PageVO {

    long nextOffset;
    long pageSize;

    public long getNextOffset() {
        return nextOffset;
    }

    public long getPageSize() {
        return pageSize;
    }

    public void setNextOffset(long nextOffset) {
        this.nextOffset = nextOffset;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }
}
