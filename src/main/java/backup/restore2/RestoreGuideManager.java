/*
 * Runs a restore on a worker thread from a JSON description of a backup chosen during device
 * setup. onReceiveRestore parses the JSON and hands it to requestPackageInfo, which checks the
 * network and then fetches the module list. It fetches from the old-style backup details, keyed by
 * device serial, or from the full-packet details, keyed by packet id, depending on oldVersion.
 * startRestore keeps only the checked modules, sums their sizes and runs the condition check,
 * which also uploads a tracking event. Only if that passes does it cancel any running backup and
 * start the restore through the core manager; each failure stops the flow before a restore starts.
 */
package backup.restore2;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import backup.limit.BackupConditionMonitor;

import analytics.events.GuideEvents;

import app.backuprestore.listener.OldModuleTransfer;

import app.config4.ModuleConfigManager;

import app.context.GlobalContext;

import backup.api.BackupQueryFacade;

import backuprestore.limit.BackupRestoreLimitConfig;

import cloud.fendarel.CloudRouter;

import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailBean;
import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailData;
import com.cloud.base.commonsdk.backup.data.bean.RestoreGuideInfo;
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.heytap.cloud.backup.bean.BackupRestoreModuleBean;
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra;
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr;
import com.heytap.cloud.backuprestore.core.checker.ModuleListChecker;
import com.heytap.cloud.backuprestore.core.restore.ManualRestoreConfig;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.net.response.OldBackupDetailsData;
import com.heytap.cloud.backuprestore.net.response.OldBackupModuleData;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.router.service.sync.CloudSyncCoreProvider;

import kv.store.CachedKvStore;

import track.CloudTrackManagerV3;

import utils.CloudLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RestoreGuideManager {

    /**
     * Builds a limit config from BackupConditionMonitor with fixed flags, then checks the selected
     * modules and their total size against it. A failing code is passed to handleRestoreError and
     * uploaded in a restore-request event with "0", while success uploads the success code with
     * "1"; the method returns true only on success.
     */
    private boolean checkRestoreCondition(RestoreGuideInfo restoreGuideInfo, List<String> moduleNameList, long totalSize) {
        BackupRestoreLimitConfig backupRestoreLimitConfig = BackupConditionMonitor.INSTANCE.createExecuteBackupRestoreLimitConfig(false, true,
                false, false, false);
        BackupRestoreCode backupRestoreCode = new ModuleListChecker(restoreGuideInfo.oldVersion, totalSize, false, moduleNameList, false, false, backupRestoreLimitConfig).check();
        int errorCode = backupRestoreCode.getErrorCode();
        BackupRestoreCode.CREATOR codeFactory = BackupRestoreCode.CREATOR;
        // Codes are compared as ints, so any code other than the one from success() counts as a
        // failure.
        if (errorCode != codeFactory.success().getErrorCode()) {
            handleRestoreError(backupRestoreCode.getErrorCode(), restoreGuideInfo);
            Map<String, String> map = GuideEvents.restoreRequest(String.valueOf(backupRestoreCode.getErrorCode()), "0", "");
            CloudTrackManagerV3.getInstance().upload2(map);
            return false;
        }
        Map<String, String> map2 = GuideEvents.restoreRequest(String.valueOf(codeFactory.success().getErrorCode()), "1", "");
        CloudTrackManagerV3.getInstance().upload2(map2);
        return true;
    }

    /**
     * Rejects a null or failed response, missing data, or a null or empty module list, logging
     * which case occurred; a false result makes the caller return null, so no restore starts.
     */
    private boolean isFullBackupValid(CloudAppBaseResponse<FullPacketDetailData> cloudAppBaseResponse) {
        if (cloudAppBaseResponse == null || !cloudAppBaseResponse.isSucceed() || cloudAppBaseResponse.data == null) {
            BackupRestoreLog.error("RestoreGuideManager", "requestFullBackup server error");
            return false;
        }
        if (cloudAppBaseResponse.data.getFullPacketModuleList() == null || cloudAppBaseResponse.data.getFullPacketModuleList().isEmpty()) {
            BackupRestoreLog.error("RestoreGuideManager", "requestFullBackup bean is empty");
            return false;
        }
        return true;
    }

    /**
     * Same checks as isFullBackupValid for the old-style response, but the whole response is
     * logged once the envelope passes and before the module list is checked.
     */
    private boolean isOldBackupValid(CloudAppBaseResponse<OldBackupDetailsData> cloudAppBaseResponse) {
        if (cloudAppBaseResponse == null || !cloudAppBaseResponse.isSucceed() || cloudAppBaseResponse.data == null) {
            BackupRestoreLog.error("RestoreGuideManager", "requestOldBackup server error");
            return false;
        }
        BackupRestoreLog.info("RestoreGuideManager", "requestOldBackup bean: " + cloudAppBaseResponse);
        if (cloudAppBaseResponse.data.getFullPacketModuleList() == null || cloudAppBaseResponse.data.getFullPacketModuleList().isEmpty()) {
            BackupRestoreLog.error("RestoreGuideManager", "requestOldBackup bean is empty");
            return false;
        }
        return true;
    }

    /**
     * Returns true when either of the two messaging app packages is installed; a null context
     * yields false without any package lookup.
     */
    public static boolean isSupportMMS(Context context) {
        boolean z = false;
        if (context != null) {
            boolean isPackageInstalled = ThirdAppInfoHelper.isPackageInstalled(context, "com.android.mms");
            boolean isPackageInstalled2 = ThirdAppInfoHelper.isPackageInstalled(context, "com.google.android.apps.messaging");
            if (isPackageInstalled || isPackageInstalled2) {
                z = true;
            }
            if (CloudLog.printLogEnabled) {
                CloudLog.debug("RestoreGuideManager", "isSupportMMS ret = " + z + " mms: " + isPackageInstalled + "dialer: " + isPackageInstalled2);
            }
        }
        return z;
    }

    /**
     * A missing global context counts as no network, so requestPackageInfo reports the no-network
     * error instead of querying the server.
     */
    private boolean isNetworkUnavailable() {
        if (GlobalContext.getContext() == null) {
            return true;
        }
        int networkType = NetworkUtil.getNetworkType();
        BackupRestoreLog.info("RestoreGuideManager", "networkNotAccess type: " + networkType);
        return NetworkUtil.isNoNetworkType(networkType);
    }

    /**
     * Fetches the full-packet details for the packet id and turns each usable module into a bean.
     * It returns null when validation fails, and it can return an empty list if every module is
     * skipped.
     */
    private List<BackupRestoreModuleBean> requestFullBackupModules(RestoreGuideInfo restoreParams) {
        String packetId = restoreParams.packetId;
        String moveVersion = restoreParams.moveVersion;
        List<BackupRestoreModuleBean> modules = new ArrayList<>();
        CloudAppBaseResponse<FullPacketDetailData> cloudAppBaseResponse = BackupQueryFacade.INSTANCE.getFullPacketDetail(packetId);
        if (!isFullBackupValid(cloudAppBaseResponse)) {
            return null;
        }
        BackupRestoreLog.info("RestoreGuideManager", "requestFullBackup bean: " + cloudAppBaseResponse);
        boolean dataTypeSwitch = ModuleConfigManager.INSTANCE.getBackupCommonConfig().getDataTypeSwitch();
        BackupRestoreLog.debug("RestoreGuideManager", "getDataTypeSwitch: " + dataTypeSwitch);
        for (FullPacketDetailBean.PacketInfo.FullPacketModuleListBean moduleList : cloudAppBaseResponse.data.getFullPacketModuleList()) {
            // The "full_third_wechat" module is dropped unless the data-type switch from the
            // common backup config is on.
            if (TextUtils.equals(moduleList.getModuleName(), "full_third_wechat") && !dataTypeSwitch) {
                continue;
            }
            // Modules with no registered module object are skipped entirely, so they never reach
            // the list or the size total.
            if (BackupOptMgr.INSTANCE.findModule(moduleList.getModuleName()) == null) {
                BackupRestoreLog.debug("RestoreGuideManager", moduleList.getModuleName() + " can not find module obj");
                continue;
            }
            // Unsupported modules are still added, but with status 2 instead of 0 and the support
            // flag false, which feeds the later check filter in startRestore.
            boolean isSupport = BackupOptMgr.INSTANCE.isModuleSupported(moveVersion, moduleList.getModuleName());
            if (!isSupport) {
                BackupRestoreLog.debug("RestoreGuideManager", moduleList.getModuleName() + " not support restore");
            }
            BackupRestoreModuleBean backupRestoreModuleBean = new BackupRestoreModuleBean(moduleList.getModuleName(), "", moduleList.getModuleSize(), moduleList.getSucItemCount(), isSupport ? 0 : 2, isSupport,
                    moduleList.getExtendInfo(), moduleList.isSupportRecovery(),moduleList.getAttachments());
            modules.add(backupRestoreModuleBean);
            // For the picture module, a non-empty extend info string is stored through
            // saveBackupCShotCount.
            if (TextUtils.equals(moduleList.getModuleName(), "full_media_picture") && !TextUtils.isEmpty(moduleList.getExtendInfo())) {
                BackupSharePrefUtil.saveBackupCShotCount(moduleList.getExtendInfo());
            }
        }
        return modules;
    }

    /**
     * Fetches old-style backup details by device serial and stores the reported device version in
     * the sync-info key-value store. It converts each module to a bean under its cloud module
     * name, and returns null when validation fails.
     */
    private List<BackupRestoreModuleBean> requestOldBackupModules(String deviceSn) {
        List<BackupRestoreModuleBean> modules = new ArrayList<>();

        CloudAppBaseResponse<OldBackupDetailsData> cloudAppBaseResponse = BackupQueryFacade.INSTANCE.getOldBackupDetails(deviceSn);
        BackupRestoreLog.info("RestoreGuideManager", "requestOldBackup oldBackupDetails:" + cloudAppBaseResponse);
        if (!isOldBackupValid(cloudAppBaseResponse)) {
            return null;
        }

        int version = cloudAppBaseResponse.data.getDeviceVersion();
        // The version is written before the module loop, so it is saved even when no module turns
        // out to be supported.
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_sync_info").putInt("key_device_version", version);

        for (OldBackupModuleData backupModuleData : cloudAppBaseResponse.data.getFullPacketModuleList()) {
            // The sync-core service is fetched through the router again on each iteration.
            CloudSyncCoreProvider cloudSyncCoreProvider = CloudRouter.getInstance().getService(CloudSyncCoreProvider.class);
            // A module is supported only when all three hold: it is not "screen" on a device
            // lacking screen sync, the sync provider grants permission for its name, and the
            // backup marks it compatible. For example, "screen" on a device without screen sync is
            // unsupported whatever the other two say.
            boolean isSupport = !(backupModuleData.getModuleName().equals("screen")
                    && !OldModuleTransfer.isScreenSyncSupported(GlobalContext.getContext()))
                    && cloudSyncCoreProvider.hasPermission(backupModuleData.getModuleName())
                    && backupModuleData.getCompatible();
            // SMS also requires a messaging app; the &= means isSupportMMS can turn support off
            // but never on.
            if (TextUtils.equals("sms", backupModuleData.getModuleName())) {
                isSupport &= isSupportMMS(GlobalContext.getContext());
                // the logged flag is true when the module is not supported
                BackupRestoreLog.warn("RestoreGuideManager", "requestOldBackup old sms is support: " + !isSupport);
            }
            String cloudModuleName = OldModuleTransfer.toCloudModuleName(backupModuleData.getModuleName());

            // The name passed in is the converted cloud module name, not the old module name used
            // for the support checks above.
            BackupRestoreModuleBean backupRestoreModuleBean = new BackupRestoreModuleBean(cloudModuleName, "", backupModuleData.getModuleSize(), backupModuleData.getItemCount(), isSupport ? 0 : 2, isSupport, true);
            modules.add(backupRestoreModuleBean);
        }
        return modules;
    }

    /**
     * A null info is only logged, and a missing network reports the no-network error. Otherwise
     * oldVersion selects the module source, and a null list means the fetch failed, so nothing
     * further runs.
     */
    @WorkerThread
    private void requestPackageInfo(RestoreGuideInfo restoreGuideInfo) {
        if (restoreGuideInfo == null) {
            BackupRestoreLog.error("RestoreGuideManager", "requestPackageInfo restoreInfo is null!");
            return;
        }
        if (isNetworkUnavailable()) {
            handleRestoreError(BackupRestoreCode.CREATOR.noNetwork().getErrorCode(), restoreGuideInfo);
            BackupRestoreLog.error("RestoreGuideManager", "requestPackageInfo network none stop recovery process");
            return;
        }
        BackupRestoreLog.info("RestoreGuideManager", "requestPackageInfo");
        List<BackupRestoreModuleBean> modules;
        if (restoreGuideInfo.oldVersion) {
            modules = requestOldBackupModules(restoreGuideInfo.deviceSn);
        } else {
            modules = requestFullBackupModules(restoreGuideInfo);
        }
        if (modules != null) {
            startRestore(restoreGuideInfo.oldVersion, restoreGuideInfo, modules);
        }
    }

    /**
     * Records the packet id as the boot-guide request id, then starts a manual restore of the
     * selected modules from that packet with source "new_phone".
     */
    @WorkerThread
    private void restoreFullBackup(RestoreGuideInfo restoreGuideInfo, long moduleSize, ArrayList<String> selectModules) {
        String packetId = restoreGuideInfo.packetId;
        String deviceSn = restoreGuideInfo.deviceSn;
        BackupSharePrefUtil.setBootGuideReqPkgId(packetId);
        ManualRestoreConfig manualRestoreConfig = new ManualRestoreConfig(packetId, "", moduleSize, deviceSn, selectModules, "new_phone", false, null, false, 13);
        BackupRestoreCoreManager.INSTANCE.restore(manualRestoreConfig, new BackupRestoreExtra("", ""));
    }

    /**
     * Same as restoreFullBackup for old-style backups: the device serial fills both the packet id
     * and the device serial positions of the config and is recorded as the boot-guide request id.
     */
    @WorkerThread
    private void restoreOldBackup(RestoreGuideInfo param, long totalSize, ArrayList<String> selectModules) {
        BackupRestoreLog.info("RestoreGuideManager", "restoreOldBackup");
        String deviceSn = param.deviceSn;
        BackupSharePrefUtil.setBootGuideReqPkgId(deviceSn);
        ManualRestoreConfig restoreConfig = new ManualRestoreConfig(deviceSn, "", totalSize, deviceSn, selectModules, "new_phone", false, null, false, 13);
        BackupRestoreCoreManager.INSTANCE.restore(restoreConfig, new BackupRestoreExtra("", ""));
    }

    /**
     * Walks the list once, removing unchecked beans and marking checked ones with status 1 while
     * collecting their names and summing sizes. For example, checked modules of sizes 100 and 250
     * give moduleSize 350. The caller's list is modified in place.
     */
    @WorkerThread
    private void startRestore(boolean oldVersion, RestoreGuideInfo restoreGuideInfo, List<BackupRestoreModuleBean> list) {
        BackupRestoreLog.info("RestoreGuideManager", "startRestore");
        long moduleSize = 0;
        ArrayList<String> selectModules = new ArrayList<>();
        Iterator<BackupRestoreModuleBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            BackupRestoreModuleBean backupRestoreModuleBean = iterator.next();
            if (backupRestoreModuleBean.isCheck()) {
                backupRestoreModuleBean.setStatus(1);
                selectModules.add(backupRestoreModuleBean.getModuleName());
                moduleSize += backupRestoreModuleBean.getSize();
            } else {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // list.remove would throw during iteration.
                iterator.remove();
            }
        }
        boolean checkPass = checkRestoreCondition(restoreGuideInfo, selectModules, moduleSize);
        BackupRestoreLog.info("RestoreGuideManager", "requestPackageInfo condition pass: " + checkPass);
        if (!checkPass) {
            return;
        }
        // A running backup is cancelled only after the condition check passes, so a failed check
        // leaves it untouched.
        BackupRestoreCoreManager.INSTANCE.cancelBackup(3, new BackupRestoreExtra("", ""));
        if (oldVersion)
            restoreOldBackup(restoreGuideInfo, moduleSize, selectModules);
        else
            restoreFullBackup(restoreGuideInfo, moduleSize, selectModules);
    }

    /**
     * Reads a string from Settings.System by key. Returns null if the global context or its
     * content resolver is missing, and otherwise whatever Settings returns, which is null for an
     * absent key.
     */
    @Nullable
    public String getBootGuideSetting(String key) {
        Context context = GlobalContext.getContext();
        if (context == null) {
            BackupRestoreLog.error("RestoreGuideManager", "getBootGuideSetting context is null!");
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            BackupRestoreLog.error("RestoreGuideManager", "getBootGuideSetting ContentResolver is null!");
            return null;
        }
        String setting = Settings.System.getString(contentResolver, key);
        BackupRestoreLog.info("RestoreGuideManager", "getBootGuideSetting: " + setting + " key: " + key);
        return setting;
    }

    /**
     * The flow queries the server synchronously, so a call on the main thread throws a
     * RuntimeException before any parsing.
     */
    @WorkerThread
    public void onReceiveRestore(String restoreGuideData) {
        BackupRestoreLog.info("RestoreGuideManager", "onReceiveRestore json: " + restoreGuideData);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("onReceiveRestore can't run on main thread !");
        }
        RestoreGuideInfo restoreGuideInfo = GsonUtil.fromJson2(restoreGuideData, RestoreGuideInfo.class);
        requestPackageInfo(restoreGuideInfo);
    }

    /**
     * Packs the error code and the restore info, in that order, into a notification parameter map.
     */
    void handleRestoreError(int errorCode, RestoreGuideInfo restoreGuideInfo) {
        buildNotificationParams(errorCode, restoreGuideInfo);
    }

    /**
     * Maps each argument to "key_notification_param" plus its index, so two arguments give
     * key_notification_param0 and key_notification_param1. A null or empty argument array yields
     * null.
     */
    private HashMap<String, Object> buildNotificationParams(Object... objArr) {
        if (objArr == null || objArr.length == 0) {
            return null;
        }
        HashMap<String, Object> hashMap = new HashMap<>(8);
        for (int i = 0; i < objArr.length; i++) {
            hashMap.put("key_notification_param" + i, objArr[i]);
        }
        return hashMap;
    }
}
