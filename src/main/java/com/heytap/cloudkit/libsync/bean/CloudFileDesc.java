package com.heytap.cloudkit.libsync.bean;

/**
 * One local file asked about in an exists query: its md5, size, the upload transparent value it
 * carries from an earlier answer, and the caller's unique id that the answer is keyed by.
 */
public class CloudFileDesc {

    public String md5;
    public long size;
    public String transparent;
    public String fileUniqueId;

    public CloudFileDesc(String md5, long size, String transparent, String fileUniqueId) {
        this.md5 = md5;
        this.size = size;
        this.transparent = transparent;
        this.fileUniqueId = fileUniqueId;
    }
}
