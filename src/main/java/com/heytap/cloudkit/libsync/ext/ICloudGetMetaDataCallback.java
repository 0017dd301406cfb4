package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libsync.bean.CloudGetMetaDataResult;

/**
 * The records fetched from the server, or the error, in one result.
 */
public interface ICloudGetMetaDataCallback {

    void onResult(CloudGetMetaDataResult result);
}
