/*
 * Holds two lists of per-device switch info, one for the sync switch and one for backup. The
 * constructor stores the given list references as they are, and only getters are exposed. @Keep
 * keeps code shrinking from removing or renaming the class.
 */
package com.heytap.cloudkit.libsync.peldavan.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class PeldaVanOpenDeviceListResult {
    private List<SyncSwitchOpenDeviceInfo> syncSwitchList;
    private List<SyncSwitchOpenDeviceInfo> backupSwitchList;

    public PeldaVanOpenDeviceListResult(List<SyncSwitchOpenDeviceInfo> syncSwitchList, List<SyncSwitchOpenDeviceInfo> backupSwitchList) {
        this.syncSwitchList = syncSwitchList;
        this.backupSwitchList = backupSwitchList;
    }

    public List<SyncSwitchOpenDeviceInfo> getBackupSwitchList() {
        return backupSwitchList;
    }

    public List<SyncSwitchOpenDeviceInfo> getSyncSwitchList() {
        return syncSwitchList;
    }
}
