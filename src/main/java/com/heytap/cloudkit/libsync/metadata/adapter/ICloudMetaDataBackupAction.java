package com.heytap.cloudkit.libsync.metadata.adapter;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;

import java.util.List;

/**
 * What a backup run asks of its data source: the batches to upload, saving each batch's answer,
 * and the end result.
 */
public interface ICloudMetaDataBackupAction {

    void init(int batchUploadCount);

    CloudKitError checkInputDataSource();

    void prepareNextBackup();

    /**
     * Fills batchList with the next batch (clearing what it held); an empty list ends the backup.
     */
    CloudKitError obtainBatchUploadList(List<CloudMetaDataRecord> batchList);

    CloudKitError saveBatchResponseData(CloudBackupResponseData responseData);

    void onSuccess();

    void afterSuccess(String methodName);

    void onError(CloudKitError aldaTorError);
}
