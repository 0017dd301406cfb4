/*
 * Bound service that exposes an AIDL binder through which outside callers ask the cloud module to
 * act on a module name. execute dispatches by flow code to sync scheduling, login, result-code
 * updates and file marking, and does so only after privacy consent. execute2 passes transfer
 * results on to the gallery stream listener. execute3 fills a caller-supplied result map. execute4
 * returns a Bundle. Each entry point catches every Exception, logs it and reports it to
 * ExceptionTracker, and then returns its default value (true, the current isSupport, or null)
 * instead of failing the remote call.
 */
package com.cloud.base.commonsdk.syncmanager.agent;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.framework.io.api.IOTransferType;
import com.cloud.framework.schedule.impl.TaskSchedule;
import com.cloud.module.gallery.impl.GalleryStreamSyncListener;
import com.cloud.module.util.CloudIoSettings;
import com.cloud.module.util.ModuleMapper;
import com.cloud.module.util.SyncSupportDelegate;
import battery.BatteryStatusUtil;
import com.heytap.cloud.performance.api.CloudPerformanceManager;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl;
import com.heytap.cloud.sdk.stream.StreamSyncDirectoryConfigResult;
import com.heytap.cloud.sdk.stream.StreamSyncFileParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import account.manager.CloudAccountManager;
import app.context.GlobalContext;
import app.gallery.GalleryDeviceInfo;
import utils.CloudLog;
import app.netrequest.RequestExecutor;
import app.netrequest.RetrofitProvider;
import app.result.convert.StatusManager;
import app.tracking.ExceptionTracker;
import okhttp3.ResponseBody;
import app.api.GalleryDeviceRequest;
import retrofit2.Response;
import status.StatusPrefUtils;

/**
 * 云同步模块对外的 service
 */
public class CloudDispatchService extends Service {
    /**
     * The single binder returned by onBind; every client shares this one instance.
     */
    private final IStreamSyncRemoteAidl.Stub binder = new IStreamSyncRemoteAidl.Stub() {
        @Override
        public boolean execute(String moduleName, int flow, Map map) throws RemoteException {
            // 未同意隐私声明时不做同步
            if (!CloudPrivacyManager.isAgreed(GlobalContext.getContext())) {
                // Returns true even though nothing ran, so the caller cannot tell a skipped
                // request from a handled one.
                CloudLog.error("CloudDispatchService", "isAgreeCtaStatement false");
                return true;
            }
            try {
                CloudLog.warn("HandleTaskSync", "CloudDispatchService:execute " + moduleName + ", "
                        + flow + ", " + map);
                // Unknown flow codes reach default and still return true.
                switch (flow) {
                    case 21:
                        handleSyncRequest(moduleName);
                        break;
                    case 22:
                        // album_share is excluded from this flow and gets no request.
                        if (!"album_share".equals(moduleName)) {
                            TaskSchedule.Companion.getInstance().scheduleSync(moduleName,
                                    1,
                                    65536,
                                    1,
                                    0L,
                                    "1");
                        }
                        break;
                    case 23:
                        uploadSyncFiles(moduleName, map);
                        break;
                    case 25:
                        // This is the only flow in execute whose return value carries data:
                        // whether the account is logged in.
                        return isSyncEnabled();
                    case 26:
                        CloudAccountManager.getInstance().login(null);
                        break;
                    case 27:
                        CloudAccountManager.getInstance().login(null);
                        break;
                    case 28:
                        CloudLog.info("CloudDispatchService", "is support == false");
                        break;
                    case 31:
                        // Schedules two requests; see scheduleSyncTasks.
                        scheduleSyncTasks(moduleName);
                        break;
                    case 32:
                        TaskSchedule.Companion.getInstance().scheduleSync(moduleName,
                                1,
                                65536,
                                1,
                                0L,
                                "1");
                        break;
                    case 33:
                        TaskSchedule.Companion.getInstance().scheduleSync(moduleName,
                                0,
                                65536,
                                1,
                                0L,
                                "1");
                        break;
                    case 39:
                        recordSyncOn(moduleName);
                        break;
                    case 40:
                        recordSyncOff(moduleName);
                        break;
                    case 41:
                        resetSyncState(moduleName);
                        break;
                    case 43:
                        CloudAccountManager.getInstance().jumpAccountCenter(GlobalContext.getContext());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                CloudLog.error("CloudDispatchService", "execute exception: " + Log.getStackTraceString(e));
                CloudPerformanceManager.INSTANCE.getMonitor();
                ExceptionTracker.trackImmediately("CloudDispatchService","execute_" + moduleName + "_" + flow, null, e);
            }
            return true;
        }

        @Override
        public boolean execute2(String moduleName, int type, Map map, boolean isClearCache) throws RemoteException {
            try {
                CloudLog.info("CloudDispatchService", "execute2 = " + moduleName + ", " + type + ", " + map
                        + ", isClearCache = " + isClearCache);
                // 回调SDK下载或上传情况
                if (type == 24
                        || type == 30) {
                    // The cast list is passed on without checks; a missing key gives null to the
                    // listener, and any exception is caught below.
                    List list = (List) map.get("sync_file_params");
                    new GalleryStreamSyncListener().onFilesTransferred(list,
                            type == 24
                            ? IOTransferType.MSG_DOWNLOAD : IOTransferType.MSG_UPLOAD,
                            "album");
                }
            } catch (Exception e) {
                CloudLog.error("CloudDispatchService", "execute2 exception: " + Log.getStackTraceString(e));
                CloudPerformanceManager.INSTANCE.getMonitor();
                ExceptionTracker.trackImmediately("CloudDispatchService", "execute2_" + moduleName + "_" + type, null, e);
            }
            return true;
        }

        @Override
        public boolean execute3(String moduleName, int flow, Map mapParams, Map result) throws RemoteException {
            // Starts as true, so an unknown flow, or an exception thrown before an assignment,
            // reports support.
            boolean isSupport = true;
            try {
                CloudLog.info("CloudDispatchService", "execute3 = " + moduleName + ", " + flow + ", " + mapParams);
                switch (flow) {
                    case 29: // 从服务端获取同步目录配置
                        isSupport = getSyncDirectoryConfig(moduleName, mapParams, result);
                        break;
                    case 34:
                    // Flows 34 and 35 always report no support without reading the maps.
                    case 35:
                        isSupport = false;
                        break;
                    case 38:
                        isSupport = SyncSupportDelegate.fillSupportModuleResult(mapParams, result, getApplicationContext());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                CloudLog.error("CloudDispatchService", "execute3 exception: " + Log.getStackTraceString(e));
                CloudPerformanceManager.INSTANCE.getMonitor();
                ExceptionTracker.trackImmediately("CloudDispatchService", "execute3_" + moduleName + "_" + flow, null, e);
            }
            return isSupport;
        }

        @Override
        public Bundle execute4(String moduleName, int flow, Map mapParams) throws RemoteException {
            // Stays null for an unknown flow or after an exception, so callers must handle a null
            // Bundle.
            Bundle bundle = null;
            try {
                switch (flow) {
                    case 38:
                        bundle = SyncSupportDelegate.getSupportModuleBundle(mapParams, getApplicationContext());
                        break;
                    case 42: // 获取相册设备信息
                        bundle = GalleryDeviceInfo.getGalleryDevices();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                CloudLog.error("CloudDispatchService", "execute4 exception: " + Log.getStackTraceString(e));
                CloudPerformanceManager.INSTANCE.getMonitor();
                ExceptionTracker.trackImmediately("CloudDispatchService", "execute4_" + moduleName + "_" + flow, null, e);
            }
            return bundle;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            try {
                // Logs a RuntimeException and throws it again, so the binder framework still sees
                // the failure.
                return super.onTransact(code, data, reply, flags);
            } catch (RuntimeException e) {
                CloudLog.error("CloudDispatchService", "Unexpected remote exception: " + e.getMessage());
                throw e;
            }
        }
    };

    /**
     * Posts a body holding only configVersion. Any exception returns null, which
     * getSyncDirectoryConfig treats as failure.
     */
    private Response<ResponseBody> getDirectoryConfig(String configVersion) {
        try {
            Map<String, String> bodyParam = new HashMap<>();
            bodyParam.put("configVersion", configVersion);

            return RequestExecutor.executeRaw(RetrofitProvider.getInstance()
                    .getDefaultRetrofit()
                    .create(GalleryDeviceRequest.class)
                    .queryDirectoryConfig(bodyParam));
        } catch (Exception e) {
            CloudLog.error("CloudDispatchService", "getDirectoryConfig e=" + e);
            return null;
        }
    }

    /**
     * 获取同步目录信息
     * @param moduleName 模块名
     * @param mapParams 含版本号的参数
     * @param result 解析后的所有信息
     * @return 是否已写入结果
     */
    private boolean getSyncDirectoryConfig(String moduleName, Map mapParams, Map result) {
        // Only album and test_demo may fetch the config; any other module gets false.
        if (!"album".equals(moduleName) && !"test_demo".equals(moduleName)) {
            CloudLog.warn("CloudDispatchService", "support moduleName = gallery get sync directory config from server.");
            return false;
        }
        if (mapParams == null || result == null) {
            CloudLog.error("CloudDispatchService", "getSyncDirectoryConfig # mapParams is null.");
            return false;
        }

        // The version is read under the same key that the result is later stored under.
        String versionCode = (String) mapParams.get("get_sync_directory_config");
        if (TextUtils.isEmpty(versionCode)) {
            CloudLog.warn("CloudDispatchService", "versionCode is ill.");
            return false;
        }
        Response<ResponseBody> response = getDirectoryConfig(versionCode);
        String data = "";
        StreamSyncDirectoryConfigResult resultSyncDirectory = new StreamSyncDirectoryConfigResult();
        // No response means a request error, and nothing is written to result.
        if (response == null) {
            return false;
        }
        // A non-successful HTTP response skips the body. For example, a 500 still writes httpCode
        // 500 with an empty JSON string and returns true.
        if (response.isSuccessful()) {
            if (response.body() == null) {
                CloudLog.warn("CloudDispatchService", "response.body is null.");
                return false;
            }

            try {
                data = response.body().string();
            } catch (Exception e) {
                CloudLog.error("CloudDispatchService", "parseJson IO e=" + e);
                return false;
            }
            CloudLog.verbose("CloudDispatchService", "updateSyncAlbumConfig, content =" + data);

            if (data == null) {
                CloudLog.warn("CloudDispatchService", "updateSyncAlbumConfig data is null.");
                return false;
            }
        }
        // Both success and HTTP error reach this point, so result always carries the status code
        // for the caller to check.
        resultSyncDirectory.setHttpCode(response.code());
        resultSyncDirectory.setJsonSyncDirectory(data);
        result.put("get_sync_directory_config", resultSyncDirectory);
        return true;
    }

    /**
     * 处理同步请求
     * @param moduleName 模块名
     */
    private void handleSyncRequest(String moduleName) {
        // album_share is scheduled under the name atlas, and only when the shelf state is 0 or
        // less; a positive value drops the request.
        if ("album_share".equals(moduleName)) {
            if (StatusManager.getAtlasShelfState(GlobalContext.getContext())
                    > 0) {
                CloudLog.error("CloudDispatchService", "handSyncRequest inject isNotSupport");
                return;
            }
            TaskSchedule.Companion.getInstance().scheduleSync("atlas",
                    0,
                    65536,
                    1,
                    0L,
                    "13");
        } else {
            TaskSchedule.Companion.getInstance().scheduleSync(moduleName, 0,
                    65536,
                    1,
                    0L,
                    "1");
        }
    }

    /**
     * 标记文件列表并回调相册监听
     * @param moduleName 模块名
     * @param map 文件列表
     */
    private void uploadSyncFiles(String moduleName, Map map) {
        String key = ModuleMapper.getSwitchKey(moduleName);
        // Files are marked only when the module maps to a non-empty switch key and that switch is
        // on in preferences; otherwise nothing happens.
        if (!TextUtils.isEmpty(key) && StatusPrefUtils
                .getBoolean(GlobalContext.getContext(), key)) {
            List list = (List)map.get("sync_file_params");
            // A null list throws a NullPointerException here, which execute catches and reports.
            for (Object object: list) {
                StreamSyncFileParams fileParams = (StreamSyncFileParams)object;
                fileParams.setForce(20211);
            }
            new GalleryStreamSyncListener().onFilesSynced(list, "album");
        }
    }

    /**
     * 调度两次同步任务，第二次延迟 200ms
     */
    private void scheduleSyncTasks(String moduleName) {
        // Schedules request type 1 now and type 0 after 200 ms, with the same other arguments.
        TaskSchedule.Companion.getInstance().scheduleSync(moduleName,
                1,
                65536,
                1,
                0L,
                "1");
        TaskSchedule.Companion.getInstance().scheduleSync(moduleName,
                0,
                65536,
                1,
                200L,
                "1");
    }

    /**
     * 更新相册的同步结果码并调度同步
     * @param moduleName 模块名
     */
    private void resetSyncState(String moduleName) {
        // Only album is handled; empty or other module names return without any change.
        if (TextUtils.isEmpty(moduleName) || !"album".equals(moduleName)) {
            return;
        }
        StatusManager.setSyncResultCodeIfMatch(GlobalContext.getContext(), "album", 0,
                5);
        scheduleAlbumSync(moduleName);
    }

    /**
     * 记录时间并更新同步结果码
     * @param moduleName 模块名
     */
    private void recordSyncOn(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        // Stores the current time in milliseconds for this module through the settings helper,
        // then asks StatusManager to update the result code.
        CloudIoSettings.setAbortSyncConsume(GlobalContext.getContext(), moduleName, System.currentTimeMillis());
        StatusManager.setSyncResultCodeIfMatch(GlobalContext.getContext(), moduleName, 0,
                19);
        if ("album".equals(moduleName)) {
            scheduleAlbumSync(moduleName);
        }
    }

    /**
     * 记录时间并更新同步结果码
     * @param moduleName 模块名
     */
    private void recordSyncOff(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        // Same flow as recordSyncOn, but it stores the time through a different setter and passes
        // 18 instead of 19.
        CloudIoSettings.setAbortSyncTemperature(GlobalContext.getContext(), moduleName, System.currentTimeMillis());
        StatusManager.setSyncResultCodeIfMatch(GlobalContext.getContext(), moduleName, 0,
                18);

        if ("album".equals(moduleName)) {
            scheduleAlbumSync(moduleName);
        }
    }

    /**
     * 判断是否登录
     */
    private boolean isSyncEnabled() {
        return CloudAccountManager.getInstance().isLogin2();
    }

    private void scheduleAlbumSync(String moduleName) {
        // Result code 10 is cleared to 0 only when the battery is at least 20. At 15 the code
        // stays, but both requests below are still scheduled.
        if (StatusManager.getSyncResultCode(GlobalContext.getContext(), moduleName) == 10
            && BatteryStatusUtil.getBatteryLevel() >= 20) {
            StatusManager.setSyncResultCode(GlobalContext.getContext(), moduleName, 0);
        }
        // Every caller reaches here only with album, and it schedules the same delayed pair as
        // scheduleSyncTasks.
        TaskSchedule.Companion.getInstance().scheduleSync(moduleName,
                1,
                65536,
                1,
                0L,
                "1");
        TaskSchedule.Companion.getInstance().scheduleSync(moduleName,
                0,
                65536,
                1,
                200L,
                "1");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind, whatever the intent, gets the same binder.
        CloudLog.info("CloudDispatchService", "onBind==================");
        return binder;
    }
}
