/*
 * Deletes full backup packets for one device and tracks an ongoing backup, using the LiveData
 * fields of BaseBackupPackageListViewModel. A delete either runs a network request on a background
 * thread or, when a backup is running and the caller asks to stop it, first cancels the backup and
 * reports the outcome from a backup listener. Both listener fields are registered with the
 * BackupRestoreCoreManager singleton and must be unregistered, which onCleared does. The three
 * list methods split a device's packet list by the old-version flag and the operate type.
 */
package com.heytap.cloud.backup.vm;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import utils.CloudLog;
import backup.api.BackupQueryFacade;
import com.heytap.cloud.backup.bean.BackupDeviceListResp;
import com.heytap.cloud.backup.bean.DeleteFullPacketOrCloudBackupResp;
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;
import com.heytap.cloud.backuprestore.BackupRestoreListener;
import com.heytap.cloud.backuprestore.BackupRestoreOperator;
import com.heytap.cloud.backuprestore.EmptyBackupRestoreListener;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class BackupPackageListViewModel extends BaseBackupPackageListViewModel {
    /**
     * Listener for the delete-with-stop route. Any previous one is unregistered before a new one
     * is added, so only one is registered at a time. It is removed again when cancelling fails or
     * in onCleared.
     */
    private BackupRestoreListener restoreCallback;
    /**
     * Forwards backup state changes to restoreStateLiveData. It is created at most once, because
     * registration is skipped while it is non-null.
     */
    private BackupRestoreListener restoreListCallback;

    public BackupPackageListViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Only reorders arguments. The loading LiveData is third here but fourth in
     * requestDeleteFullPacket, so swapping them would post a boolean into the result stream.
     */
    private void deleteInBackground(@NonNull BackupDeviceListResp.FullPacketVO fullPacketVO,
            String deviceSn,
            MutableLiveData<Boolean> loadingLiveData,
            MutableLiveData<DeleteFullPacketOrCloudBackupResp> resultLiveData) {
        ThreadUtils.runOnBackgroundThread(
                () -> requestDeleteFullPacket(fullPacketVO, deviceSn, resultLiveData, loadingLiveData));
    }

    /**
     * Callback for cancelBackup. On failure the waiting listener is removed and the in-progress
     * flag goes back to false, and resultLiveData receives no value. On success nothing happens
     * here, because restoreCallback's onResume posts the outcome.
     */
    private void onRestoreResult(boolean result) {
        if (!result) {
            BackupRestoreCoreManager backupRestoreCoreManager = BackupRestoreCoreManager.INSTANCE;
            backupRestoreCoreManager.unRegisterBackupListener(restoreCallback);
            deleteSuccessLiveData.postValue(false);
        }
    }

    /**
     * Each path, exceptions included, posts one result and posts false to loadingLiveData, so the
     * flag set to true at the start is always cleared. Failures are reported as code -1 with
     * success false. The raw parameter types let the caller's typed LiveData pass through.
     */
    private void requestDeleteFullPacket(BackupDeviceListResp.FullPacketVO fullPacketVO, String deviceSn,
            MutableLiveData resultLiveData, MutableLiveData loadingLiveData) {
        try {
            BackupQueryFacade queryFacade = BackupQueryFacade.INSTANCE;
            CloudAppBaseResponse<DeleteFullPacketOrCloudBackupResp> response =
                    queryFacade.deleteFullPacket(fullPacketVO.getPacketId(), deviceSn, getDeleteType(fullPacketVO));
            if (response != null && response.isSucceed()) {
                DeleteFullPacketOrCloudBackupResp data = response.data;
                if (data != null) {
                    resultLiveData.postValue(data);
                    loadingLiveData.postValue(false);
                } else {
                    CloudLog.error("BackupPackageListViewModel", "response.data is null");
                    resultLiveData.postValue(new DeleteFullPacketOrCloudBackupResp(-1, false));
                    loadingLiveData.postValue(false);
                }
            } else {
                CloudLog.error("BackupPackageListViewModel", "response is null or not succeed");
                resultLiveData.postValue(new DeleteFullPacketOrCloudBackupResp(-1, false));
                loadingLiveData.postValue(false);
            }
        } catch (Exception e) {
            CloudLog.error("BackupPackageListViewModel", "exception = " + e);
            resultLiveData.postValue(new DeleteFullPacketOrCloudBackupResp(-1, false));
            loadingLiveData.postValue(false);
        }
    }

    @Override
    public LiveData<DeleteFullPacketOrCloudBackupResp> deleteFullPacket(Activity activity,
            boolean stopBackup,
            @NonNull BackupDeviceListResp.FullPacketVO fullPacketVO,
            String deviceSn) {
        MutableLiveData<DeleteFullPacketOrCloudBackupResp> resultLiveData = new MutableLiveData<>();
        // deleteSuccessLiveData is set true here and back to false when the request or the
        // cancellation finishes, so on this route it acts as an in-progress flag.
        deleteSuccessLiveData.postValue(true);
        // There are three routes. No stop requested, or stop requested with no backup running,
        // both delete straight away. Only stop requested while a backup is running goes through
        // cancelBackup.
        if (stopBackup) {
            BackupRestoreCoreManager backupRestoreCoreManager = BackupRestoreCoreManager.INSTANCE;
            if (!backupRestoreCoreManager.isBackupRunning()) {
                deleteInBackground(fullPacketVO, deviceSn, deleteSuccessLiveData, resultLiveData);
            } else {
                if (restoreCallback != null) {
                    backupRestoreCoreManager.unRegisterBackupListener(restoreCallback);
                }
                restoreCallback = new EmptyBackupRestoreListener() {

                    @Override
                    public void onResume(@Nullable BackupRestoreInfo info) {
                        // On this route the result comes from the listener: code 0 with success
                        // true is posted on onResume, and no delete request is issued here.
                        resultLiveData.postValue(new DeleteFullPacketOrCloudBackupResp(0, true));
                        deleteSuccessLiveData.postValue(false);
                    }
                };
                backupRestoreCoreManager.registerBackupListener(restoreCallback);
                BackupRestoreOperator backupRestoreOperator = BackupRestoreOperator.INSTANCE;
                // onRestoreResult receives whether the cancellation succeeded.
                backupRestoreOperator.cancelBackup(activity, 1, this::onRestoreResult);
            }
        } else {
            deleteInBackground(fullPacketVO, deviceSn, deleteSuccessLiveData, resultLiveData);
        }
        return resultLiveData;
    }

    @Override
    public void observeRestoreState(boolean bind) {
        // With bind false, or with no backup running, nothing is registered. Nothing here ever
        // posts false or unregisters the listener; that is left to onCleared.
        if (bind) {
            BackupRestoreCoreManager backupRestoreCoreManager = BackupRestoreCoreManager.INSTANCE;
            if (backupRestoreCoreManager.isBackupRunning() && restoreListCallback == null) {
                restoreListCallback = new EmptyBackupRestoreListener() {

                    @Override
                    public void onPause(@NonNull BackupRestoreInfo info) {
                        // Pause, resume and prepare all post the same true value, so observers
                        // learn only that a state change happened.
                        restoreStateLiveData.postValue(true);
                    }

                    @Override
                    public void onResume(@Nullable BackupRestoreInfo info) {
                        restoreStateLiveData.postValue(true);
                    }

                    @Override
                    public void onPrepare(@NonNull BackupRestoreInfo info) {
                        restoreStateLiveData.postValue(true);
                    }
                };
                backupRestoreCoreManager.registerBackupListener(restoreListCallback);
            }
        }
    }

    @Override
    public List<BackupDeviceListResp.FullPacketVO> getRestorePackets(BackupDeviceListResp.DeviceVO deviceVO) {
        List<BackupDeviceListResp.FullPacketVO> restorePackets = new ArrayList<>();
        if (deviceVO == null || deviceVO.getFullPacketList() == null) {
            return restorePackets;
        }
        for (BackupDeviceListResp.FullPacketVO fullPacketVO : deviceVO.getFullPacketList()) {
            // Keeps current-version packets with operate type 2. A null device or a null packet
            // list yields an empty list, never null.
            if (!fullPacketVO.getOldVersion() && fullPacketVO.getOperateType() == 2) {
                restorePackets.add(fullPacketVO);
            }
        }
        return restorePackets;
    }

    @Override
    public List<BackupDeviceListResp.FullPacketVO> getBackupPackets(BackupDeviceListResp.DeviceVO deviceVO) {
        List<BackupDeviceListResp.FullPacketVO> backupPackets = new ArrayList<>();
        if (deviceVO == null || deviceVO.getFullPacketList() == null) {
            return backupPackets;
        }
        for (BackupDeviceListResp.FullPacketVO fullPacketVO : deviceVO.getFullPacketList()) {
            // Same filter as getRestorePackets but with operate type 1. The base class also uses
            // this result for success tracking.
            if (!fullPacketVO.getOldVersion() && fullPacketVO.getOperateType() == 1) {
                backupPackets.add(fullPacketVO);
            }
        }
        return backupPackets;
    }

    public List<BackupDeviceListResp.FullPacketVO> getOldVersionPackets(BackupDeviceListResp.DeviceVO deviceVO) {
        List<BackupDeviceListResp.FullPacketVO> oldVersionPackets = new ArrayList<>();
        if (deviceVO == null || deviceVO.getFullPacketList() == null) {
            return oldVersionPackets;
        }
        for (BackupDeviceListResp.FullPacketVO fullPacketVO : deviceVO.getFullPacketList()) {
            // The operate type is ignored here. Old-version packets are excluded from the other
            // two lists, so the three lists never overlap, but current-version packets with any
            // other operate type appear in none of them.
            if (fullPacketVO.getOldVersion()) {
                oldVersionPackets.add(fullPacketVO);
            }
        }
        return oldVersionPackets;
    }

    @Override
    protected void onCleared() {
        // Each listener is unregistered and nulled. Without this step they would stay registered
        // with the singleton manager after the ViewModel is cleared.
        if (restoreCallback != null) {
            BackupRestoreCoreManager backupRestoreCoreManager = BackupRestoreCoreManager.INSTANCE;
            backupRestoreCoreManager.unRegisterBackupListener(restoreCallback);
            restoreCallback = null;
        }
        if (restoreListCallback != null) {
            BackupRestoreCoreManager backupRestoreCoreManager = BackupRestoreCoreManager.INSTANCE;
            backupRestoreCoreManager.unRegisterBackupListener(restoreListCallback);
            restoreListCallback = null;
        }
    }
}
