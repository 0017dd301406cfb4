/*
 * Holds the retry-type strings "1" and "2"; the private constructor prevents instances.
 */
package com.heytap.cloud.netrequest.annotation;

import androidx.annotation.Keep;

@Keep
public final class CloudAppRetryType {
    public static final String NETWORK_RETRY = "1";
    public static final String IO_SERVER_ERROR_RETRY = "2";

    private CloudAppRetryType() {
    }
}
