package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

/**
 * A file that a metadata record refers to: its cloud id and md5, as the server keeps them.
 */
@Keep
public class CloudMetaDataFileInfo {
    private String ocloudId;
    private String md5;

    @Override
    public String toString() {
        return "CloudMetaDataFileInfo{ocloudId='" + ocloudId + "', md5='" + md5 + "'}";
    }
}
