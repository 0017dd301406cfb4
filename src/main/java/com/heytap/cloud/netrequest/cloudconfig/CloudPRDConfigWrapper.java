/*
 * Package-private pairing of a CloudPRDConfig with a long saveTime.
 */
package com.heytap.cloud.netrequest.cloudconfig;

import androidx.annotation.Keep;

@Keep
class CloudPRDConfigWrapper {
    public CloudPRDConfig cloudPRDConfig;
    public long saveTime;
}
