package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

/**
 * The server's answer to a reported sys version: whether the device must sync everything again,
 * repair its data, or report its metadata database (under reportDbId).
 */
@Keep
public class ReportDetailRspData {
    private boolean needSyncAll;
    private boolean needRepairData;
    private boolean needReportDb;
    private String reportDbId;

    public boolean isNeedSyncAll() {
        return needSyncAll;
    }

    public boolean isNeedRepairData() {
        return needRepairData;
    }

    public boolean isNeedReportDb() {
        return needReportDb;
    }

    public String getReportDbId() {
        return reportDbId;
    }

    @Override
    public String toString() {
        return "ReportDetailRspData{needSyncAll=" + needSyncAll + ", needRepairData=" + needRepairData
                + ", needReportDb=" + needReportDb + ", reportDbId='" + reportDbId + "'}";
    }
}
