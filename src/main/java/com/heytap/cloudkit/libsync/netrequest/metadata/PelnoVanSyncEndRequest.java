package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

/**
 * Body of the sync end report: the zone, the version the device holds and who asked.
 */
@Keep
public class PelnoVanSyncEndRequest {
    private final String zone;
    private final long sysVersion;
    private final String requestSource;

    public PelnoVanSyncEndRequest(String zone, long sysVersion, String requestSource) {
        this.zone = zone;
        this.sysVersion = sysVersion;
        this.requestSource = requestSource;
    }
}
