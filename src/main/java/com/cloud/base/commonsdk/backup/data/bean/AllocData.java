/*
 * Carries the per-block result of a backup file check: whether the block already exists, whether
 * it was allocated, its MD5, file id and size in bytes; toString lists all five fields.
 */
package com.cloud.base.commonsdk.backup.data.bean;

/**
 * 备份文件块校验结果数据
 */

public class AllocData {
    /**
     * 存在
     */
    public boolean exist;
    /**
     * 分配
     */
    public boolean alloc;
    /**
     * 计算md5
     */
    public String md5;
    /**
     * 文件id
     */
    public String fileId;
    /**
     * 文件大小
     */
    public long size;

    @Override
    public String toString() {
        return "AllocData{" +
                "exist=" + exist +
                ", alloc=" + alloc +
                ", md5='" + md5 + '\'' +
                ", fileId='" + fileId + '\'' +
                ", size=" + size +
                '}';
    }
}
