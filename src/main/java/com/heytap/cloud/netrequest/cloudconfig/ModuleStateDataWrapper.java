/*
 * Stores a map from string keys to ModuleStateResp values together with a saveTime value.
 */
package com.heytap.cloud.netrequest.cloudconfig;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class ModuleStateDataWrapper {
    public Map<String, ModuleStateResp> moduleStateData;
    public long saveTime;
}
