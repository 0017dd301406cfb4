package com.heytap.cloudkit.libsync.bean;

import java.util.List;

/**
 * Asks the cloud for space: the bytes needed, the held files that still need a grant, the new
 * files to be uploaded, and the caller's request id.
 */
public class CloudApplySpaceRequest {

    public long needSpace;
    public List<CloudFileExist> existFiles;
    public List<NewFileDigest> newFiles;
    public String requestId;

    public CloudApplySpaceRequest(long needSpace, List<CloudFileExist> existFiles, List<NewFileDigest> newFiles, String requestId) {
        this.needSpace = needSpace;
        this.existFiles = existFiles;
        this.newFiles = newFiles;
        this.requestId = requestId;
    }
}
