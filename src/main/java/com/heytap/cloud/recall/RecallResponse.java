/*
 * Wraps a BaseResponse code with a raw string data field and three checks that each match one
 * exact code value; any other code makes all three return false.
 */
package com.heytap.cloud.recall;

import com.cloud.base.commonsdk.protocol.syncbean.BaseResponse;

public class RecallResponse extends BaseResponse {
    public String data;

    public boolean tokenError() {
        return getCode() == 403;
    }

    public boolean isNotTarget() {
        return getCode() == 800400;
    }

    public boolean serverError() {
        return getCode() == 500;
    }

    public String toString() {
        return "RecallResponse{ data='" + this.data + "' code='" + getCode() + "' getErrmsg='"
                + getErrmsg() + "'}";
    }
}
