/*
 * Pairs a stored PRD config with a saveTime value.
 */
package com.heytap.cloud.netrequest.cloudconfig;

import androidx.annotation.Keep;

@Keep
class CloudAppPRDConfigWrapper {
    public CloudAppPRDConfig prdConfig;
    public long saveTime;


}
