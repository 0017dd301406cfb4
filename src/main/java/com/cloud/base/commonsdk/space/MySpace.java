/*
 * Gson model of the account's storage reply: Data holds album, backup, other, used, free and total
 * space as longs with getters and setters, and isTokenInvalid flags a 403 code from BaseResponse.
 */
package com.cloud.base.commonsdk.space;

import com.cloud.base.commonsdk.protocol.syncbean.BaseResponse;

/**
 * 获取该账户的空间的信息
 */
public class MySpace extends BaseResponse {

    /**
     * Only code 403 counts; other failures such as 401 return false.
     */
    public boolean isTokenInvalid() {
        return getCode() == 403;
    }

    /**
     * Non-static inner class; each value stays 0 when the reply omits it.
     */
    public class Data {
        private long album;

        private long backup;

        private long freeSpace;

        private long other;

        private long totalSpace;

        private long usedSpace;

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

        public void setAlbum(long album) {
            this.album = album;
        }

        public void setBackup(long backup) {
            this.backup = backup;
        }

        public void setFreeSpace(long freeSpace) {
            this.freeSpace = freeSpace;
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

    /**
     * Null when the reply has no data object, so check it before reading fields through getData().
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
