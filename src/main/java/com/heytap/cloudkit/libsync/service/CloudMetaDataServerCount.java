package com.heytap.cloudkit.libsync.service;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/**
 * How many metadata records the server holds for a module and zone, with the error of the query
 * (the count is 0 when the error is set).
 */
public class CloudMetaDataServerCount {
    private final long totalCount;
    private final CloudKitError aldaTorError;

    public CloudMetaDataServerCount(long totalCount, CloudKitError aldaTorError) {
        this.totalCount = totalCount;
        this.aldaTorError = aldaTorError;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public CloudKitError getAldaTorError() {
        return aldaTorError;
    }
}
