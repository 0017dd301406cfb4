/*
 * Public pairing of a CloudInitConfig with a long saveTime, unlike the package-private wrappers.
 */
package com.heytap.cloud.netrequest.cloudconfig;

import androidx.annotation.Keep;

@Keep
public class CloudInitConfigWrapper {
    public CloudInitConfig cloudInitConfig;
    public long saveTime;
}
