/*
 * View model for the history package list. It reports list type 3, and it filters a device's full
 * packets down to those flagged as old version, optionally sorted by a caller's comparator.
 * Deletion does nothing: it returns LiveData that is never set.
 */
package com.heytap.cloud.backup.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.heytap.cloud.backup.bean.BackupDeviceListResp;
import com.heytap.cloud.backup.bean.DeleteFullPacketOrCloudBackupResp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class HistoryBackupPackageListViewModel extends BaseBackupPackageListViewModel {

    public HistoryBackupPackageListViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public int getListType() {
        return 3;
    }

    @Override
    public List<BackupDeviceListResp.FullPacketVO> getOldVersionPackets(BackupDeviceListResp.DeviceVO deviceVO, Comparator<BackupDeviceListResp.FullPacketVO> sortBy) {
        // A new list is built on each call, so sorting never reorders the device's own packet
        // list; a null device or null packet list yields an empty list.
        List<BackupDeviceListResp.FullPacketVO> backupPackets = new ArrayList<>();
        if (deviceVO != null
                && deviceVO.getFullPacketList() != null) {
            for (BackupDeviceListResp.FullPacketVO packet : deviceVO.getFullPacketList()) {
                if (packet.getOldVersion()) {
                    backupPackets.add(packet);
                }
            }
        }
        // A null comparator keeps the packets in the device's order.
        if (sortBy != null) {
            backupPackets.sort(sortBy);
        }
        return backupPackets;
    }

    /**
     * The returned LiveData never receives a value, so an observer waiting for a delete response
     * is never called back.
     */
    @Override
    public LiveData<DeleteFullPacketOrCloudBackupResp> deleteBackupPackets(boolean showLoadingDialog,
                                                                           String instanceName,
                                                                           String packageName) {
        // 历史备份列表不支持删除功能
        return new MutableLiveData<>();
    }
}
