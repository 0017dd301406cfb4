package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import com.heytap.cloudkit.libsync.bean.CloudFileDesc;

import java.util.List;

/** An exists query: the local files asked about and the caller's context extension (JSON). */
public class CloudFileExistRequest {

    public List<CloudFileDesc> files;
    public String ctxExtension;

    public CloudFileExistRequest(List<CloudFileDesc> files, String ctxExtension) {
        this.files = files;
        this.ctxExtension = ctxExtension;
    }
}
