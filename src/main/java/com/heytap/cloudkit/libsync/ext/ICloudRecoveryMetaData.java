package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.List;

/**
 * One recovered page of metadata records, whether more pages remain and the counts; or the error
 * that ended the recovery. The caller completes the recovery (completeRecoveryMetaData) after
 * saving each page.
 */
public interface ICloudRecoveryMetaData {

    void onSuccess(CloudDataType cloudDataType, List<CloudMetaDataRecord> data, boolean hasMoreData, long totalCount, long remainCount);

    void onError(CloudDataType cloudDataType, CloudKitError aldaTorError);
}
