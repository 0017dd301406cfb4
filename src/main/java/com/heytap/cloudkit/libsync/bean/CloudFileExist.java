package com.heytap.cloudkit.libsync.bean;

/**
 * A file the cloud already holds (by md5 and size): its object id, whether the user still has to
 * be granted space for it, and the check payload that proves the grant.
 */
public class CloudFileExist {

    public String md5;
    public long size;
    public String oosId;
    public String checkPayload;
    public String transparent;
    public String fileUniqueId;
    public boolean needApplySpace;

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }

    public String getOosId() {
        return oosId;
    }

    public String getCheckPayload() {
        return checkPayload;
    }

    public String getTransparent() {
        return transparent;
    }

    public String getFileUniqueId() {
        return fileUniqueId;
    }

    public boolean isNeedApplySpace() {
        return needApplySpace;
    }

    @Override
    public String toString() {
        return "CloudFileExist{md5=" + md5 + ", size=" + size + ", oosId=" + oosId + ", needApplySpace=" + needApplySpace
                + ", fileUniqueId=" + fileUniqueId + "}";
    }
}
