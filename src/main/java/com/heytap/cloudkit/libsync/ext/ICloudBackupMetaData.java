package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.List;

/**
 * The result of a metadata backup: the records the server saved (with their server ids and
 * versions) and those it refused, or the error that ended the backup.
 */
public interface ICloudBackupMetaData {

    void onSuccess(CloudDataType cloudDataType, List<CloudMetaDataRecord> successData, List<CloudMetaDataRecord> errorData);

    void onError(CloudDataType cloudDataType, CloudKitError aldaTorError);
}
