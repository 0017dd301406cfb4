package com.heytap.cloudkit.libsync.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import java.util.List;

/**
 * Answer of an exists query: the files the cloud holds and the digests of those it does not.
 * The lists are null when the query failed.
 */
public class CloudFilesInCloudResult {

    public CloudKitError aldaTorError;
    public List<CloudFileExist> cloudFileExists;
    public List<NewFileDigest> newFiles;

    public CloudFilesInCloudResult(CloudKitError aldaTorError) {
        this.aldaTorError = aldaTorError;
    }

    public CloudFilesInCloudResult(CloudKitError aldaTorError, List<CloudFileExist> cloudFileExists, List<NewFileDigest> newFiles) {
        this.aldaTorError = aldaTorError;
        this.cloudFileExists = cloudFileExists;
        this.newFiles = newFiles;
    }

    public CloudKitError getAldaTorError() {
        return aldaTorError;
    }

    public List<CloudFileExist> getCloudFileExists() {
        return cloudFileExists;
    }

    public List<NewFileDigest> getNewFiles() {
        return newFiles;
    }
}
