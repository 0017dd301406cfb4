package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The records that a get or query request asked for.
 */
@Keep
public class CloudGetMetaDataRspData {
    private List<CloudMetaDataRecord> records;

    public List<CloudMetaDataRecord> getRecords() {
        return records;
    }
}
