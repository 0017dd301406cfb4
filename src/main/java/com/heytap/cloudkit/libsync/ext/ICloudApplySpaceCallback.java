package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;

/** Receives the answer of CloudSyncManager.applySpace. */
public interface ICloudApplySpaceCallback {
    void onResult(CloudApplySpaceResult result);
}
