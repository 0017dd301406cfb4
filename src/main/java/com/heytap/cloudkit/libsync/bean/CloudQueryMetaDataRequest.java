package com.heytap.cloudkit.libsync.bean;

import androidx.annotation.Keep;

/**
 * Asks the server for one page of a zone's records of one record type.
 */
@Keep
public class CloudQueryMetaDataRequest {
    private String zone;
    private String sysRecordType;
    private int offset;
    private int limit;

    public CloudQueryMetaDataRequest(String zone, String sysRecordType, int offset, int limit) {
        this.zone = zone;
        this.sysRecordType = sysRecordType;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public String toString() {
        return "CloudQueryMetaDataRequest{zone='" + zone + "', sysRecordType='" + sysRecordType
                + "', offset=" + offset + ", limit=" + limit + '}';
    }
}
