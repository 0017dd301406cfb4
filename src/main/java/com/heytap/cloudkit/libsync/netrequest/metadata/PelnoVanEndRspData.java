package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

/**
 * The server's answer to a sync end report: whether it wants the business metadata total count.
 */
@Keep
public class PelnoVanEndRspData {
    private boolean needReportDetail;

    public boolean isNeedReportDetail() {
        return needReportDetail;
    }
}
