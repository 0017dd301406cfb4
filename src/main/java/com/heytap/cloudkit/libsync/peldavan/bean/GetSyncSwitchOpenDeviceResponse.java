package com.heytap.cloudkit.libsync.peldavan.bean;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

/** The server's answer: for each switch name asked, the devices that have it open. */
@Keep
public class GetSyncSwitchOpenDeviceResponse {
    private Map<String, List<SyncSwitchOpenDeviceInfo>> switchOpenDeviceMap;

    public Map<String, List<SyncSwitchOpenDeviceInfo>> getSwitchOpenDeviceMap() {
        return switchOpenDeviceMap;
    }
}
