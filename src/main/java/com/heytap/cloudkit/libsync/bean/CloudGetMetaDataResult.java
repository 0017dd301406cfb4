/*
 * Both fields are final and set once in the constructor, so a result never changes after it
 * reaches a callback.
 */
package com.heytap.cloudkit.libsync.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;

import java.util.List;

/**
 * The outcome of fetching metadata records: the error (NO_ERROR on success) and the records.
 */
public class CloudGetMetaDataResult {
    private final CloudKitError aldaTorError;
    private final List<CloudMetaDataRecord> records;

    public CloudGetMetaDataResult(CloudKitError aldaTorError) {
        // The error-only form leaves the records null, so a reader checks the error before
        // touching the list.
        this(aldaTorError, null);
    }

    public CloudGetMetaDataResult(CloudKitError aldaTorError, List<CloudMetaDataRecord> records) {
        this.aldaTorError = aldaTorError;
        this.records = records;
    }

    public CloudKitError getAldaTorError() {
        return aldaTorError;
    }

    public List<CloudMetaDataRecord> getRecords() {
        return records;
    }
}
