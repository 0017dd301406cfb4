package com.heytap.cloudkit.libsync.bean;

/**
 * A file the cloud does not hold yet and that must be uploaded: md5, size, the server's upload
 * transparent value and the caller's unique id.
 */
public class NewFileDigest {

    public String md5;
    public long size;
    public String transparent;
    public String fileUniqueId;

    public NewFileDigest(String md5, long size, String transparent, String fileUniqueId) {
        this.md5 = md5;
        this.size = size;
        this.transparent = transparent;
        this.fileUniqueId = fileUniqueId;
    }

    public String getTransparent() {
        return transparent;
    }

    public String getFileUniqueId() {
        return fileUniqueId;
    }

    @Override
    public String toString() {
        return "NewFileDigest{md5=" + md5 + ", size=" + size + ", fileUniqueId=" + fileUniqueId + "}";
    }
}
