package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The server's answer to one uploaded batch: the records it saved (with the ids and versions it
 * gave them) and the records it refused.
 */
@Keep
public class CloudBackupResponseData {
    private List<CloudMetaDataRecord> successData;
    private List<CloudMetaDataRecord> errorData;

    public List<CloudMetaDataRecord> getSuccessData() {
        return successData;
    }

    public List<CloudMetaDataRecord> getErrorData() {
        return errorData;
    }
}
