/*
 * A plain holder for one token string; @Keep stops code shrinking from removing or renaming the
 * class and its field.
 */
package com.heytap.cloud.netrequest.io;

import androidx.annotation.Keep;

@Keep
public class CloudAuthRsp {
    public String token;

    public CloudAuthRsp() {
    }
}
