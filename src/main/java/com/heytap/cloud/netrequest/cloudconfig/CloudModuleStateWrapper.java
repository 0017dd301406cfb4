/*
 * Stores a map from string keys to ModuleStateResp values, together with a long saveTime.
 */
package com.heytap.cloud.netrequest.cloudconfig;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class CloudModuleStateWrapper {
    public Map<String, ModuleStateResp> moduleStateData;
    public long saveTime;
}
