package com.cloud.base.commonsdk.protocol.logreport;

import com.cloud.base.commonsdk.baseutils.JsonUtils;

/**
 * The body of the log report acknowledgement: the id the log server gave the uploaded report.
 */
class LogReportRequest {

    public String messageId;

    LogReportRequest(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        // toString is the request body itself, e.g. {"messageId":"r1"}.
        return JsonUtils.toJson(this);
    }
}
