/*
 * Holds the shared state and loading logic for the backup packet list of one device. Work runs off
 * the main thread: the device list and deletes run on background threads, and the backup switch
 * runs on the serial executor. Results flow back through protected MutableLiveData fields, which
 * subclasses also post to, and the getters expose them read-only. loadDeviceInfo fetches the
 * device list, keeps the entry whose serial matches, sorts its packets newest end time first and
 * records a tracking event for success or failure. Subclasses supply the activity-aware delete,
 * restore-state observation and packet splits, and tracking uses those splits too.
 */
package com.heytap.cloud.backup.vm;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cloud.base.commonsdk.backup.module.ExtraBackupPackageData;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import utils.CloudLog;
import backup.api.BackupQueryFacade;
import com.heytap.cloud.backup.bean.BackupDeviceListResp;
import com.heytap.cloud.backup.bean.DeleteFullPacketBean;
import com.heytap.cloud.backup.bean.DeleteFullPacketOrCloudBackupResp;
import com.heytap.cloud.backup.packetrule.BackupPacketRule;
import backup.rule.BackupPacketRuleConfigMgr;
import com.heytap.cloud.backup.util.BackupPacketDeleteStatus;
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.commonbase.utils.CollectionUtils;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.cloudconfig.CloudModuleStateMgr;
import thread.ThreadUtils;

import java.util.Comparator;
import java.util.List;

public abstract class BaseBackupPackageListViewModel extends AndroidViewModel {
    /**
     * Holds the matched device, or null after any failure, so observers must handle null.
     */
    protected MutableLiveData<BackupDeviceListResp.DeviceVO> deviceListLiveData = new MutableLiveData<>();

    /**
     * This class never posts to it; subclasses do, and getDeleteSuccess exposes it.
     */
    protected MutableLiveData<Boolean> deleteSuccessLiveData = new MutableLiveData<>();

    /**
     * Set true when deleteFullPacket(packet, serial) starts, and set false on every exit of
     * doDeleteFullPacket.
     */
    protected MutableLiveData<Boolean> deleteLoadingLiveData = new MutableLiveData<>();
    protected MutableLiveData<Boolean> backupEnabledLiveData = new MutableLiveData<>();
    /**
     * Set only by non-diff loads on a background thread; it stays null until the first such load
     * has run.
     */
    private BackupPacketRule currentRule;
    /**
     * Set true whenever a delete returns data, even if that data reports failure; only
     * setDeleteSucceeded clears it.
     */
    private boolean deleteSucceeded = false;
    protected MutableLiveData<Boolean> restoreStateLiveData = new MutableLiveData<>();

    public BaseBackupPackageListViewModel(@NonNull Application application) {
        super(application);
    }

    private void loadBackupSwitch() {
        // Reads the "backup" module enable state; refreshBackupSwitch runs this on the serial
        // executor, hence postValue.
        boolean backupEnable = CloudModuleStateMgr.INSTANCE.getCloudModuleEnable("backup", false);
        backupEnabledLiveData.postValue(backupEnable);
    }

    /**
     * Result codes are -1 when there is no response and -2 on an exception. When the request fails
     * or carries no data, the server's code and message are used. Otherwise the data's own code
     * and success flag are used. Each exit posts one result and clears deleteLoadingLiveData.
     */
    private void doDeleteFullPacket(BackupDeviceListResp.FullPacketVO fullPacketVO,
                                    String deviceSn,
                                    MutableLiveData resultLiveData) {
        try {
            BackupQueryFacade queryFacade = BackupQueryFacade.INSTANCE;
            CloudAppBaseResponse<DeleteFullPacketOrCloudBackupResp> response =
                    queryFacade.deleteFullPacket(fullPacketVO.getPacketId(), deviceSn, getDeleteType(fullPacketVO));
            if (response == null) {
                CloudLog.error("BaseBackupPackageListViewModel", "response is null");
                resultLiveData.postValue(new DeleteFullPacketBean(-1, "response is null", false));
                deleteLoadingLiveData.postValue(false);
                return;
            }
            if (!response.isSucceed()) {
                CloudLog.error("BaseBackupPackageListViewModel", "response is not succeed");
                resultLiveData.postValue(
                        new DeleteFullPacketBean(response.code, response.errmsg, false));
                deleteLoadingLiveData.postValue(false);
                return;
            }
            DeleteFullPacketOrCloudBackupResp data = response.data;
            if (data != null) {
                resultLiveData.postValue(new DeleteFullPacketBean(data.getCode(), "",
                        response.data.getSuccess()));
                deleteSucceeded = true;
                deleteLoadingLiveData.postValue(false);
            } else {
                CloudLog.error("BaseBackupPackageListViewModel", "response.data is null");
                resultLiveData.postValue(
                        new DeleteFullPacketBean(response.code, response.errmsg, false));
                deleteLoadingLiveData.postValue(false);
            }
        } catch (Exception e) {
            CloudLog.error("BaseBackupPackageListViewModel", "exception = " + e);
            resultLiveData.postValue(new DeleteFullPacketBean(-2, "exception", false));
            deleteLoadingLiveData.postValue(false);
        }
    }

    private void loadDeviceList(boolean isDiff, ExtraBackupPackageData backupPackageData, long startTime) {
        try {
            // A diff load keeps the rule from the last full load; only full loads refresh it.
            if (!isDiff) {
                currentRule = BackupPacketRuleConfigMgr.getInstance().getCurrentRule();
                CloudLog.error("BaseBackupPackageListViewModel", "getCurrentRule " + currentRule);
            }
            BackupQueryFacade queryFacade = BackupQueryFacade.INSTANCE;
            CloudAppBaseResponse<BackupDeviceListResp> response = queryFacade.getBackupDeviceList();
            if (response == null) {
                CloudLog.error("BaseBackupPackageListViewModel", "response is null");
                deviceListLiveData.postValue(null);
                trackLoadFailure(backupPackageData, isDiff, startTime, "response is null");
                return;
            }
            if (!response.isSucceed()) {
                CloudLog.error("BaseBackupPackageListViewModel", "response is not succeed");
                deviceListLiveData.postValue(null);
                trackLoadFailure(backupPackageData, isDiff, startTime, response.code + ", " + response.errmsg);
                return;
            }
            BackupDeviceListResp data = response.data;
            if (data != null) {
                List<BackupDeviceListResp.DeviceVO> deviceVOList = data.getDeviceList();
                // A null or empty device list counts as a failure and is tracked with its own
                // message.
                if (deviceVOList == null || deviceVOList.isEmpty()) {
                    CloudLog.error("BaseBackupPackageListViewModel", "deviceVOList is null or empty");
                    deviceListLiveData.postValue(null);
                    trackLoadFailure(backupPackageData, isDiff, startTime, "deviceVOList is null or empty");
                    return;
                }
                for (BackupDeviceListResp.DeviceVO deviceVO : deviceVOList) {
                    // loadDeviceInfo has already rejected an empty serial, so equals is called on
                    // a non-null value. The first matching device wins, and later entries with the
                    // same serial are ignored.
                    if (backupPackageData.getDeviceSn().equals(deviceVO.getDeviceSn())) {
                        if (!CollectionUtils.isEmpty(deviceVO.getFullPacketList())) {
                            // Sorts in place, newest end time first: end times 100, 300, 200
                            // become 300, 200, 100. Null or empty lists are skipped.
                            deviceVO.getFullPacketList().sort(new EndTimeComparator());
                        }
                        deviceListLiveData.postValue(deviceVO);
                        // Success tracking counts only the packets that the subclass's
                        // getBackupPackets returns.
                        trackLoadSuccess(backupPackageData, deviceVO, isDiff, startTime);
                        return;
                    }
                }
                CloudLog.error("BaseBackupPackageListViewModel", "deviceVOList has not the same deviceSn in list");
                deviceListLiveData.postValue(null);
                trackLoadFailure(backupPackageData, isDiff, startTime, "deviceVOList has not the same deviceSn in list");
            } else {
                CloudLog.error("BaseBackupPackageListViewModel", "response.data is null");
                deviceListLiveData.postValue(null);
                trackLoadFailure(backupPackageData, isDiff, startTime, response.code + ", " + response.errmsg);
            }
        } catch (Exception e) {
            CloudLog.error("BaseBackupPackageListViewModel", "exception = " + e);
            deviceListLiveData.postValue(null);
            trackLoadFailure(backupPackageData, isDiff, startTime, "exception = " + e);
        }
    }

    /**
     * Duration is the current time minus startTime. startTime is taken in loadDeviceInfo before
     * queuing, so the duration includes the wait for the thread: start 1000 and finish 1450 give
     * 450 ms. Failures pass a null device and a null packet list plus the reason text.
     */
    private void trackLoadFailure(ExtraBackupPackageData backupPackageData, boolean isDiff, long startTime, String msg) {
        BackupTrackUtil.INSTANCE.trackDeviceBackupResult(backupPackageData, null,
                null, System.currentTimeMillis() - startTime, msg, isDiff, false);
    }

    private void trackLoadSuccess(ExtraBackupPackageData backupPackageData,
                                  BackupDeviceListResp.DeviceVO deviceVO,
                                  boolean isDiff, long startTime) {
        BackupTrackUtil.INSTANCE.trackDeviceBackupResult(backupPackageData, deviceVO,
                getBackupPackets(deviceVO), System.currentTimeMillis() - startTime, "success", isDiff, true);
    }

    public void refreshBackupSwitch() {
        ThreadUtils.runOnSerialExecutor(this::loadBackupSwitch);
    }

    /**
     * Returns a fresh LiveData per call. deleteLoadingLiveData goes true before the background
     * work is queued, so observers see loading before any result.
     */
    public LiveData<DeleteFullPacketBean> deleteFullPacket(@NonNull BackupDeviceListResp.FullPacketVO fullPacketVO,
                                                           String deviceSn) {
        MutableLiveData<DeleteFullPacketBean> resultLiveData = new MutableLiveData<>();
        deleteLoadingLiveData.postValue(true);
        ThreadUtils.runOnBackgroundThread(() -> doDeleteFullPacket(fullPacketVO, deviceSn, resultLiveData));
        return resultLiveData;
    }

    public void loadDeviceInfo(ExtraBackupPackageData backupPackageData, boolean isDiff) {
        long startTime = System.currentTimeMillis();
        // Invalid input posts null and returns without a tracking event, unlike the failures
        // inside loadDeviceList.
        if (backupPackageData == null || TextUtils.isEmpty(backupPackageData.getDeviceSn())) {
            CloudLog.error("BaseBackupPackageListViewModel", "deviceInfo is null or deviceSn is null or empty");
            deviceListLiveData.postValue(null);
            return;
        }
        ThreadUtils.runOnBackgroundThread(() -> loadDeviceList(isDiff, backupPackageData, startTime));
    }

    public LiveData<Boolean> getRestoreState() {
        return restoreStateLiveData;
    }

    public LiveData<Boolean> getBackupSwitch() {
        return backupEnabledLiveData;
    }

    public LiveData<BackupDeviceListResp.DeviceVO> getDevice() {
        return deviceListLiveData;
    }

    public BackupPacketRule getCurrentRule() {
        return currentRule;
    }

    public LiveData<Boolean> getDeleteSuccess() {
        return deleteSuccessLiveData;
    }

    public LiveData<Boolean> getDeleteLoading() {
        return deleteLoadingLiveData;
    }

    public BackupPacketDeleteStatus getDeleteStatus(BackupDeviceListResp.DeviceVO deviceVO) {
        // deviceVO must be non-null. Any unfinished packet on the device blocks deletion of all
        // its packets.
        if (deviceVO.getUnFinishPacket() != null) {
            return BackupPacketDeleteStatus.CAN_NOT_DELETE;
        }
        return BackupPacketDeleteStatus.CAN_DELETE;
    }

    // 3 for old-version packets, 1 for all others
    protected int getDeleteType(@NonNull BackupDeviceListResp.FullPacketVO fullPacketVO) {
        if (fullPacketVO.getOldVersion()) {
            return 3;
        }
        return 1;
    }


    public boolean isDeleteSucceeded() {
        return deleteSucceeded;
    }

    public boolean isPacketBeingRestored(@NonNull BackupDeviceListResp.FullPacketVO fullPacketVO, String deviceSn) {
        BackupRestoreCoreManager backupRestoreCoreManager = BackupRestoreCoreManager.INSTANCE;
        BackupRestoreInfo info = backupRestoreCoreManager.getBackupRestoreInfo();
        if (info == null) {
            return false;
        }
        // Only an active restore counts; a running backup returns false.
        if (!info.isRestore()) {
            return false;
        }
        // A packet with a non-empty id matches by packet id. An old-version packet without an id
        // match still counts when the restore's device serial equals deviceSn.
        if (!TextUtils.isEmpty(fullPacketVO.getPacketId()) && fullPacketVO.getPacketId().equals(info.getPackageID())) {
            return true;
        }
        return fullPacketVO.getOldVersion() && !TextUtils.isEmpty(deviceSn)
                && deviceSn.equals(info.getDeviceSn());
    }

    public void setDeleteSucceeded(boolean deleteSucceeded) {
        this.deleteSucceeded = deleteSucceeded;
    }

    /**
     * Subclass delete that may first stop an ongoing task. Its LiveData may receive its value
     * later from another thread.
     */
    public abstract LiveData<DeleteFullPacketOrCloudBackupResp> deleteFullPacket(Activity activity,
                                                                                 boolean stopOnGoingTask,
                                                                                 @NonNull BackupDeviceListResp.FullPacketVO fullPacketVO,
                                                                                 String deviceSn);

    public abstract void observeRestoreState(boolean bind);

    public abstract List<BackupDeviceListResp.FullPacketVO> getRestorePackets(BackupDeviceListResp.DeviceVO deviceVO);

    public abstract List<BackupDeviceListResp.FullPacketVO> getBackupPackets(BackupDeviceListResp.DeviceVO deviceVO);

    public static class EndTimeComparator
            implements Comparator<BackupDeviceListResp.FullPacketVO> {
        @Override
        public int compare(BackupDeviceListResp.FullPacketVO o1,
                           BackupDeviceListResp.FullPacketVO o2) {
            // The arguments are reversed to give descending end time. Long.compare avoids the
            // overflow that subtracting two longs and narrowing to int could cause.
            return Long.compare(o2.getEndTime(), o1.getEndTime());
        }
    }
}
