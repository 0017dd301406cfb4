package com.heytap.cloudkit.libsync.metadata.adapter;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;

/**
 * What a recovery run asks of its receiver: saving the downloaded page and the end result.
 */
public interface ICloudMetaDataRecoveryAction {

    void init();

    CloudKitError saveBatchResponseData(CloudRecoveryResponseData responseData);

    void onSuccess(boolean hasMoreData, long totalCount, long remainCount);

    void afterSuccess(String methodName, long sysVersion, boolean hasMoreData, long totalCount, long remainCount);

    void onError(CloudKitError aldaTorError);
}
