/*
 * Pairs a CloudAppConfig with a long saveTime; visible only inside this package.
 */
package com.heytap.cloud.netrequest.cloudconfig;

import androidx.annotation.Keep;

@Keep
class CloudAppConfigWrapper {
    public CloudAppConfig cloudAppConfig;
    public long saveTime;
}
