package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One downloaded page of records: the version reached, whether more pages remain, the counts, and
 * the server's cursor (transparent) for the next page of a full recovery.
 */
@Keep
public class CloudRecoveryResponseData {
    private List<CloudMetaDataRecord> records;
    private long sysVersion;
    private boolean hasMore;
    private long totalCount;
    private long remainderCount;
    private String transparent;

    public List<CloudMetaDataRecord> getRecords() {
        return records;
    }

    public long getSysVersion() {
        return sysVersion;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public long getRemainderCount() {
        return remainderCount;
    }

    public String getTransparent() {
        return transparent;
    }
}
