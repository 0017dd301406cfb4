/*
 * Generic envelope for a server reply that Gson maps from the code, errmsg, data, delayTime and
 * reject keys. It has factories for locally built -1 and -2 error replies, and isSucceed treats
 * only code 200 as success.
 */
package com.heytap.cloud.netrequest;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CloudAppBaseResponse<T> {
    @SerializedName("code")
    public int code;
    @SerializedName("errmsg")
    public String errmsg;
    @SerializedName("data")
    public T data;
    @SerializedName("delayTime")
    public long delayTime;
    /**
     * The JSON key is reject, not the field name.
     */
    @SerializedName("reject")
    public int maxRejectCount;
    /**
     * Being transient, this flag is skipped by Gson in both directions, so it starts false and is
     * only ever set in code.
     */
    public transient boolean isHttpStatusError = false;

    /**
     * Response for a cancelled request, code is -2.
     */
    public static <T> CloudAppBaseResponse<T> getHttpCancelErrorResponse() {
        // The raw type leaves data null; errmsg is set to an empty string rather than null.
        CloudAppBaseResponse cloudAppBaseResponse = new CloudAppBaseResponse();
        cloudAppBaseResponse.code = -2;
        cloudAppBaseResponse.errmsg = "";
        return cloudAppBaseResponse;
    }

    /**
     * Response for an unknown error, code is -1.
     */
    public static <T> CloudAppBaseResponse<T> getHttpUnknownErrorResponse() {
        CloudAppBaseResponse cloudAppBaseResponse = new CloudAppBaseResponse();
        cloudAppBaseResponse.code = -1;
        cloudAppBaseResponse.errmsg = "";
        return cloudAppBaseResponse;
    }

    /**
     * The -1 and -2 factory replies, and any other non-200 code, count as failures.
     */
    public boolean isSucceed() {
        return code == 200;
    }

    @Override
    public String toString() {
        return "CloudAppBaseResponse{"
                + "code=" + code
                + ", errmsg='" + errmsg + '\''
                + ", data=" + (data != null ? data.toString() : data)
                + "', delayTime=" + delayTime
                + ", maxRejectCount=" + maxRejectCount
                + '}';
    }
}
