/*
 * Acts as the single client-side entry point for cloud sync. It binds to a sync service, which may
 * run in a separate process, and waits on a lock until the connection arrives or 20 seconds pass.
 * It then forwards backup, recovery, transfer and space requests over that binder. Asynchronous
 * answers return through three request-id keyed maps, each filled just before the remote call and
 * emptied when the matching result stub fires. `init` must run first, because binding needs the
 * context from `CloudAppContext`. `startCloudSyncService` is the only code that sets the
 * server-shutdown flag, and most operations check that flag before doing any work.
 */
package com.heytap.cloudkit.libsync.ext;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import cloud.talrolor.CloudAppContext;
import cloud.landevex.CtaInterceptor;
import cloud.landevex.PreferenceStore;
import cloud.evlato.TrackManager;
import cloud.evlato.TrackReporter;

import app.account2.AccountAgent;
import app.account2.AccountManager;

import cloudinit.CloudInitUtil;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.netrequest.CloudCallback;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.aldator.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;
import com.heytap.cloudkit.libsync.bean.CloudFilesInCloudResult;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.peldavan.PeldaVanManager;
import com.heytap.cloudkit.libsync.peldavan.bean.PeldaVanOpenDeviceListResult;
import com.heytap.cloud.homepage.model.CloudSyncState;
import com.heytap.cloudkit.libsync.peldavan.bean.CloudSyncMelbeTec;
import com.heytap.cloudkit.libsync.peldavan.bean.GetLastSyncTimeResult;
import com.heytap.cloudkit.libsync.peldavan.bean.GetSyncStateResult;
import com.heytap.cloudkit.libsync.peldavan.bean.GetSyncSwitchResult;
import com.heytap.cloudkit.libsync.peldavan.bean.SwitchState;
import com.heytap.cloudkit.libsync.peldavan.device.CloudSyncSwitchOpenDeviceManager;
import com.heytap.cloudkit.libsync.helper.CloudRequestIdHelper;
import com.heytap.cloudkit.libsync.init.CloudInitManager;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.CloudIOManager;
import com.heytap.cloudkit.libsync.io.report.CloudIOTrack;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudParseFileMd5Result;
import com.heytap.cloudkit.libsync.io.transfer.download.CloudSmallFileDownloadTask;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceController;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRequest;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncImpl;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.metadata.ICompleteRecoveryCallback;
import com.heytap.cloudkit.libsync.metadata.IGetBizMetaDataDbAgent;
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudCommRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudGetMetaDataServerCountRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.offline.PelnoVanOfflineUtil;
import com.heytap.cloudkit.libsync.offline.ReportOperation;
import com.heytap.cloudkit.libsync.push.CloudPushMessage;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;
import com.heytap.clouddisk.widget.DalraNiaInfo;
import com.heytap.cloudkit.libsync.service.CloudSyncService;
import com.heytap.cloudkit.libsync.service.FunctionScopeRsp;
import com.heytap.cloudkit.libsync.service.ICloudApplySpaceInterface;
import com.heytap.cloudkit.libsync.service.ICloudIOFileInterface;
import com.heytap.cloudkit.libsync.service.ICloudQueryIOInterface;
import com.heytap.cloudkit.libsync.service.ICloudSyncInterface;
import com.heytap.cloudkit.libsync.space.CloudInfoQueryUtil;

import log.AldaTorLogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import json.JsonUtil;
import com.heytap.cloud.commonbase.utils.Md5Utils;
import util.NetworkMonitor;
import util.ProcessUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import okhttp3.ResponseBody;

/**
 * A process-wide singleton. It shares its binding state across every caller thread, and
 * `serviceLock` guards that state during binding and stopping.
 */
public class CloudSyncManager extends BaseOperationManager {

    private static final String TAG = "CloudSyncManager";

    /**
     * Caps how many times binding is attempted. The check is `sRebindCount > 10` and the count
     * rises after each attempt, so attempts 1 through 11 pass. The twelfth call is refused until
     * `disconnectRemoteService` or `stopCloudSyncService` resets the count to 0.
     */
    private static final int REBIND_MAX_COUNT = 10;

    /**
     * The bind intent also gets `setPackage` with the app's own package, so this action is
     * resolved only against services of the calling app.
     */
    private static final String ACTION_SERVICE = "com.heytap.cloudkit.libsync.service";


    /**
     * `volatile` is what makes the double-checked locking in `getInstance` publish a fully
     * constructed object to other threads.
     */
    private static volatile CloudSyncManager sINSTANCE;

    /**
     * 服务进程id
     */
    private int mServicePid = 0;

    /**
     * An instance field despite its prefix. Bind attempts increment it inside `serviceLock`, and
     * disconnecting or stopping resets it to 0.
     */
    private int sRebindCount = 0;

    /**
     * Resolved in `init` for `CloudSyncService`. It picks which processes may initialise, and
     * `onServiceConnected` passes it to the service's `initCloud`.
     */
    private String serviceProcessName = null;

    //是否正在绑定服务
    private boolean isServiceStarting = false;



    /**
     * The binder proxy of the connected service. Being non-null is the only test that this class
     * is connected. The connection callback sets it, and `disconnectRemoteService` clears it.
     */
    private ICloudSyncInterface mCloudSyncService = null;

    /**
     * The monitor for the bind handshake. Callers of `bindCloudSyncServiceIfNeed` wait on it.
     * `notifyService` and `stopCloudSyncService` wake them with `notifyAll`.
     */
    private Object serviceLock = new Object();

    /**
     * Stays false until `startCloudSyncService` reads it from `CloudAcrossProcSpMgr`. Until that
     * call, no operation is refused for server shutdown.
     */
    private boolean serverShutdownSyncService = false;

    /**
     * Maps a transfer request id to the caller's listener. Both service connect and service
     * disconnect clear it, so listeners from an earlier connection get no further callbacks.
     */
    private final Map<String, CloudIOFileListener> mCloudIOFileListenerMap = new ConcurrentHashMap<>();

    /**
     * Maps a request id to its pending `applySpace` callback. The entry is removed when the result
     * arrives or the remote call throws. Disconnecting does not clear this map.
     */
    private final Map<String, ICloudApplySpaceCallback> mCloudApplySpaceCallbackMap = new ConcurrentHashMap<>();

    /**
     * Maps a request id to its pending `queryTransferFilesLimited` callback. It has the same
     * lifecycle as the apply-space map and is also left alone on disconnect.
     */
    private final Map<String, ICloudQueryIOCallback> mCloudQueryIOCallbackMap = new ConcurrentHashMap<>();




    /**
     * Private, so `getInstance` is the only way to obtain an instance.
     */
    private CloudSyncManager() {
    }

    /**
     * Double-checked locking. The unsynchronised first read keeps later calls lock-free, and the
     * second read inside the class lock stops two threads from both constructing an instance.
     */
    public static CloudSyncManager getInstance() {
        if (sINSTANCE == null) {
            synchronized (CloudSyncManager.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new CloudSyncManager();
                }
            }
        }
        return sINSTANCE;
    }

    /**
     * judgeOCloudState
     * 查询O云的开通状态，结果通过回调返回
     *
     * @param callback 回调
     */
    public void judgeOCloudState(final @Nullable CloudCallback<FunctionScopeRsp> callback) {
        // If `ensureInitializedOrCallback` returns true, the method returns without sending any
        // request.
        if (ensureInitializedOrCallback(callback)) {
            return;
        }
        // `setEnableCtaRequest` sets the same `CtaInterceptor` flag. Because this call switches it
        // on just before the query, any earlier `setEnableCtaRequest(false)` is overridden.
        CtaInterceptor.enableRequest(true);
        CloudInitUtil.requestFunctionScope(callback);
    }

    /**
     * getDalraNiaInfo
     * 查询云空间信息，结果通过回调返回
     *
     * @param callback 回调
     */
    public void getDalraNiaInfo(final @Nullable CloudCallback<DalraNiaInfo> callback) {
        // Follows the same guard-then-enable pattern as `judgeOCloudState`, but queries
        // `DalraNiaInfo`.
        if (ensureInitializedOrCallback(callback)) {
            return;
        }
        CtaInterceptor.enableRequest(true);
        CloudInfoQueryUtil.requestDalraNiaInfo(callback);
    }

    /**
     * Sets up the parts every initialising process needs: account agent, network monitor, tracking
     * and `PeldaVanManager` switch state. Tracking is put into debug mode whenever the env is not
     * `RELEASE`. `reporter` may be null when the two-argument `init` was used.
     */
    private void initInApplication(CloudConfig config, AccountAgent accountAgent, TrackReporter reporter) {
        AccountManager.getInstance().setAccountAgent(accountAgent);
        NetworkMonitor.init(CloudAppContext.getAppContext());
        TrackManager.getInstance().init(config.getApplication(), config.getEnv() != CloudEnv.RELEASE);
        TrackManager.getInstance().setReporter(reporter);
        PeldaVanManager.getInstance().initSwitchState();
    }

    /**
     * Runs only in the sync service process of a multi-process app, and sets up nothing but
     * `CloudIOManager`.
     */
    private void initInRemoteProcss() {
        CloudIOManager.init();
    }

    /**
     * Passes a null reporter, so `TrackManager` receives `setReporter(null)`.
     */
    public void init(CloudConfig config, AccountAgent accountAgent) {
        init(config, accountAgent, null);
    }

    /**
     * Initialisation takes four steps. It validates the config, decides whether this process
     * should initialise at all, sets the app context and logging, then branches on whether the
     * service runs in its own process. A null config or application only logs and returns, which
     * leaves `CloudAppContext` unset. Later binds then fail because the context is null.
     */
    public void init(CloudConfig config, AccountAgent accountAgent, TrackReporter reporter) {
        if (null == config) {
            Log.e(TAG, "config is null ");
            return;
        }
        if (null == config.getApplication()) {
            Log.e(TAG, "config.getApplication is null ");
            return;
        }

        Application application = config.getApplication();

        // Computed before any process filtering, so the field is set even in processes that return
        // early below.
        serviceProcessName = ProcessUtil.getServiceProcessName(application, CloudSyncService.class);

        String pkgName = config.getApplication().getPackageName();
        Log.i(TAG, "------------application processName: " + application.getApplicationInfo().processName + "   pkg: "
                + pkgName + ", serviceProcessName:" + serviceProcessName);

        String curProcessName = ProcessUtil.getCurrentProcessName();

        // An empty package name stops initialisation before `CloudAppContext` is set.
        if (TextUtils.isEmpty(pkgName)) {
            Log.i(TAG, "init can't get pkgName return");
            return;
        }
        // Decides whether a process other than the main one goes on. Take a main process, a
        // process named exactly `serviceProcessName`, and a third process. The first two continue
        // and the third returns here. When `serviceProcessName` is null, every secondary process
        // continues.
        if (!ProcessUtil.isMainProcess(application.getApplicationContext())) {
            if (null != serviceProcessName &&
                    !ProcessUtil.isCurrentProcess(serviceProcessName)) {
                Log.i(TAG, "init not match process appPkgName:" + pkgName + ", currProcessName:" + curProcessName + ", serviceProcessName:" + serviceProcessName);
                return;
            }
        }

        Log.i(TAG, "initInApplication setAppContext config");
        // This must come before `initLog` and the init helpers, since the code after it, such as
        // `NetworkMonitor.init`, reads `CloudAppContext.getAppContext()`.
        CloudAppContext.init(application, config);

        initLog(config, ProcessUtil.getCurrentProcessName());

        //多进程
        if (null != serviceProcessName) {
            // In a multi-process setup, the main process and the service process both run
            // `initInApplication`. Only the process whose name matches `serviceProcessName` also
            // initialises `CloudIOManager`.
            if (ProcessUtil.isMultiProcess(application.getApplicationContext(), serviceProcessName)) {
                Log.i(TAG, "multiProcess init");
                initInApplication(config, accountAgent, reporter);
                boolean enableRequest = ProcessUtil.isCurrentProcess(serviceProcessName);
                Log.i(TAG, "multiProcess init isRemoteSyncProcess:" + enableRequest);
                if (enableRequest) {
                    initInRemoteProcss();
                }
                return;
            }
        }
        // Single-process path. `CloudIOManager` is initialised right here, because this process
        // also hosts the service.
        initInApplication(config, accountAgent, reporter);
        CloudIOManager.init();
        Log.i(TAG, "singleProcess init " + ProcessUtil.isCurrentProcess(serviceProcessName));
    }

    /**
     * Console logging follows the config's level and provider. Debug mode is on whenever the env
     * is not `RELEASE`.
     */
    private void initLog(CloudConfig config, String processName) {
        AldaTorLogUtil.init(config.getApplication(),
                processName,
                config.getConsoleLogLevel(),
                config.isWriteLogFile(),
                config.getEnv() != CloudEnv.RELEASE,config.getCloudConsoleLogProvider());
    }


    /**
     * Returns true if a service proxy is held when it finishes. Once connected, the fast path
     * skips the lock. Otherwise, under `serviceLock`, it rechecks and fails on a null context or
     * too many rebinds. It starts a bind only if none is pending, then waits once for up to 20
     * seconds. Android delivers `ServiceConnection` callbacks on the main thread. A caller on that
     * thread would block its own connect and return false after the timeout, which is why its
     * callers are worker-thread methods.
     */
    private boolean bindCloudSyncServiceIfNeed(boolean cleanUserData) {
        // Picks a stack frame a few levels above this method so the log shows who asked for the
        // bind. The length guard falls back to an empty string on short stacks.
        String methodFrom = Thread.currentThread().getStackTrace().length > 3 ?
                Thread.currentThread().getStackTrace()[3].getMethodName() : "";
        AldaTorLogUtil.logInfo(TAG, "bindServiceIf methodFrom: " + methodFrom);


        if (mCloudSyncService == null) {
            AldaTorLogUtil.logInfo(TAG, "mCloudSyncService null");
            synchronized (serviceLock) {
                if (mCloudSyncService != null) {
                    AldaTorLogUtil.logInfo(TAG, "mCloudSyncService not null return service");
                    return true;
                }

                Context context = CloudAppContext.getAppContext();
                if (context == null) {
                    AldaTorLogUtil.logInfo(TAG, "context is null return");
                    return false;
                }
                if (sRebindCount > REBIND_MAX_COUNT) {
                    AldaTorLogUtil.logInfo(TAG, "Rebind exceed max, count:" + sRebindCount);
                    return false;
                }
                //未在绑定中，发起绑定服务
                if (!isServiceStarting) {
                    AldaTorLogUtil.logInfo(TAG, "to startService, isServiceStarting: " + isServiceStarting
                            + ", enableReq:" + CtaInterceptor.isCtaAccepted());
                    Intent intent = new Intent();
                    intent.setPackage(context.getPackageName());
                    intent.setAction(ACTION_SERVICE);
                    // `cleanUserData` is the caller's `checkIsUserChanged` result. It and the
                    // current CTA acceptance travel as intent extras.
                    intent.putExtra("key_clear_userdata", cleanUserData);
                    intent.putExtra("key_enable_request", CtaInterceptor.isCtaAccepted());
                    // The attempt counts toward `REBIND_MAX_COUNT` whether or not it succeeds.
                    // `isServiceStarting` follows the result, so a failed bind leaves no pending
                    // state, and the method returns false at once without waiting.
                    boolean bound = context.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
                    ++sRebindCount;
                    isServiceStarting = bound;
                    if (!bound) {
                        AldaTorLogUtil.logError(TAG, "bindService returned false, count:" + sRebindCount);
                        return false;
                    }
                }
                //最大等待20秒
                try {
                    AldaTorLogUtil.logInfo(TAG, "to wait, isServiceStarting: " + isServiceStarting);
                    // The connection callback sets `mCloudSyncService` without holding this lock,
                    // so it may already be set. The wait is then skipped. There is no loop: after
                    // a notify or a 20000 ms timeout, the field is read once at the end.
                    if (mCloudSyncService == null) {
                        serviceLock.wait(20 * 1000);
                    }
                } catch (Exception e) {
                    AldaTorLogUtil.logError(TAG, "bindCloudSyncServiceIfNeed wait error " + e.getMessage());
                    // `wait` throws `InterruptedException` after clearing the thread's interrupt
                    // status, so the status is set again for the caller. Any exception here still
                    // falls through to the final null check.
                    Thread.currentThread().interrupt();
                }
            }
        }

        AldaTorLogUtil.logInfo(TAG, "to return result, mCloudSyncService: " + mCloudSyncService);
        return mCloudSyncService != null;
    }

    /**
     * Forgets the proxy and every transfer listener, and resets the rebind count so the next call
     * can bind again. The apply-space and query maps and `isServiceStarting` are left as they are.
     */
    private void disconnectRemoteService() {
        mCloudSyncService = null;
        mCloudIOFileListenerMap.clear();
        sRebindCount = 0;
    }

    /**
     * Clearing `isServiceStarting` lets the next caller start a fresh bind. `notifyAll` wakes
     * every thread blocked in `bindCloudSyncServiceIfNeed`, not just one.
     */
    private void notifyService() {
        AldaTorLogUtil.logInfo(TAG, "in notifyservice, isServiceStarting: " + isServiceStarting);
        synchronized (serviceLock) {
            isServiceStarting = false;
            AldaTorLogUtil.logInfo(TAG, "in notifyservice, notifyall: " + isServiceStarting);
            serviceLock.notifyAll();
        }
    }


    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // `asInterface` may yield null. Waiters are then woken straight away, and they see no
            // service and return false.
            mCloudSyncService = ICloudSyncInterface.Stub.asInterface(binder);
            mCloudIOFileListenerMap.clear();
            // Runs on every connect, before the null check below, so the upload check starts even
            // when no proxy was obtained.
            CloudInitManager.asyncInitCheckUpload();

            if (mCloudSyncService == null) {
                notifyService();
                return;
            }
            try {
                // The pid is kept for `stopCloudSyncService(true)`. The app key passed to
                // `initCloud` is the one most recently stored by `registerPush`.
                mServicePid = mCloudSyncService.getProcessId();
                String app_key = CloudAppContext.getAppKey();
                mCloudSyncService.initCloud(serviceProcessName, app_key);
            } catch (Exception e) {
                AldaTorLogUtil.logError(TAG, "onServiceConnected Exception:" + e.getMessage());
            } finally {
                // In `finally`, so waiters always wake, even when `getProcessId` or `initCloud`
                // throws. The proxy stays set in that case, and callers receive true.
                notifyService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            disconnectRemoteService();
            notifyService();
        }
    };

    /**
     * The key is stored before the connection check, so a service that connects later still
     * receives it through `initCloud`. This method forwards to the service only when already
     * connected and never binds.
     */
    @WorkerThread
    public void registerPush(String token) {
        CloudAppContext.setAppKey(token);
        if (mCloudSyncService == null) {
            return;
        }
        try {
            mCloudSyncService.registerPush(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The only place the shutdown flag is refreshed. The flag is read before binding, so later
     * operations gate on the latest stored value even if the bind fails.
     */
    @WorkerThread
    public boolean startCloudSyncService() {
        serverShutdownSyncService = CloudAcrossProcSpMgr.getInstance().isShutdown();
        CtaInterceptor.enableRequest(true);
        return bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE));
    }

    @WorkerThread
    public void stopCloudSyncService() {
        // Unbinds and resets state, but leaves the service process running.
        stopCloudSyncService(false);
    }


    /**
     * Stops under `serviceLock` so it cannot overlap a bind. It resets the rebind count and
     * pending flag, and wakes any waiters. With `killService`, it also kills the process whose pid
     * was recorded. A null context makes it return before any state is reset.
     */
    public void stopCloudSyncService(boolean killService) {
        AldaTorLogUtil.logInfo(TAG, "stopCloudSyncService has been called! :" + killService);
        Context context = CloudAppContext.getAppContext();
        if (context == null) {
            AldaTorLogUtil.logInfo(TAG, "stopService context is null return");
            return;
        }
        try {
            synchronized (serviceLock) {
                if (mCloudSyncService != null || isServiceStarting) {
                    AldaTorLogUtil.logInfo(TAG, "stop inner call unbindService");
                    // unbindService does not trigger onServiceDisconnected, so the state is reset
                    // by the disconnectRemoteService call at the end instead. Unbinding is
                    // attempted while a service is held or a bind is pending.
                    context.unbindService(mServiceConn);
                }
                // The reset and `notifyAll` come after the unbind but still inside the lock. A
                // thread waiting in `bindCloudSyncServiceIfNeed` wakes only after this block ends.
                sRebindCount = 0;
                isServiceStarting = false;
                serviceLock.notifyAll();
            }
            if (killService) {
                // Nothing is killed until a connection has reported a pid greater than 0.
                // Exceptions from unbinding or killing are only logged, and
                // `disconnectRemoteService` below still runs.
                if (mServicePid > 0) {
                    AldaTorLogUtil.logInfo(TAG, "stop end to kill service");
                    android.os.Process.killProcess(mServicePid);
                }
            }
        } catch (Exception ex) {
            AldaTorLogUtil.logError(TAG, "stopSyncService error msg:" + ex.getMessage());
        }
        disconnectRemoteService();
    }

    /**
     * True only while a proxy is held. No call is made to check that the remote side is still
     * alive.
     */
    public boolean isServiceAvailable() {
        return mCloudSyncService != null;
    }

    /**
     * setEnableCtaRequest
     *
     * @param enable true 允许，false不允许
     * @detail 设置是否允许请求网络，服务已连接时同步给服务
     */
    public void setEnableCtaRequest(boolean enable) {
        AldaTorLogUtil.logInfo(TAG, "set enable request: " + enable);
        CtaInterceptor.enableRequest(enable);
        // `initCheckUpload` runs only when requests are being enabled. Disabling just clears the
        // flag.
        if (enable) {
            CloudInitManager.initCheckUpload();
        }
        // The flag is pushed to the service only if it is connected now. A later bind sends
        // `CtaInterceptor.isCtaAccepted()` through the intent instead.
        if (mCloudSyncService != null) {
            try {
                mCloudSyncService.setEnableRequest(enable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Persisted first, so the trace id survives even without a connection. It is forwarded only if
     * the service is already bound.
     */
    public void setTraceId(String traceId) {
        PreferenceStore.setTraceId(traceId);
        if (mCloudSyncService == null) {
            return;
        }
        try {
            mCloudSyncService.setTraceId(traceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the shutdown flag into a `CloudKitError`. The IO methods use it, while the metadata
     * methods test the flag directly.
     */
    private CloudKitError checkShutDown() {
        if (serverShutdownSyncService) {
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        return CloudKitError.NO_ERROR;
    }

    // Backup
    //---------------------------<Start Backup>--------------------------------------------------

    /**
     * 启动备份
     *
     * @param module   模块名
     * @param zone     zone区域名
     * @param callback 回调
     */
    @WorkerThread
    public void startBackupMetaData(String module, String zone, CloudBackupRequestSource backupRequestSource,
                                    int recordTypeVersion, List<CloudMetaDataRecord> metaDataRecords, ICloudBackupMetaData callback) {
        // Any overload without a data type defaults to `CloudDataType.PRIVATE`.
        startBackupMetaData(module, zone, backupRequestSource, CloudDataType.PRIVATE, recordTypeVersion, metaDataRecords, callback);
    }

    /**
     * Checks run in this order: null callback, server shutdown, closed sync switch, then the inner
     * start. A null callback is dropped with only a log line, since there is no way to report the
     * failure.
     */
    @WorkerThread
    public void startBackupMetaData(String module, String zone, CloudBackupRequestSource backupRequestSource, CloudDataType cloudDataType,
                                    int recordTypeVersion, List<CloudMetaDataRecord> metaDataRecords, ICloudBackupMetaData callback) {
        if (callback == null) {
            AldaTorLogUtil.logInfo(TAG, "startBackupMetaData, callback is null");
            return;
        }

        if (serverShutdownSyncService) {
            callback.onError(cloudDataType, CloudKitError.ERROR_SERVER_SHUTDOWN);
            AldaTorLogUtil.logInfo(TAG, "startBackupMetaData, server shutdown");
            return;
        }
        // Starting a backup needs the sync switch to be open. A closed switch reports
        // `ERROR_SWITCH_STATE_NOT_MATCH` through the callback rather than by return value.
        if (!PeldaVanManager.getInstance().isSyncSwitchOpen()) {
            CloudKitError error = CloudKitError.ERROR_SWITCH_STATE_NOT_MATCH;
            callback.onError(cloudDataType, error);
            AldaTorLogUtil.logError(TAG, "startBackupMetaData, " + error.getErrorMsg());
            return;
        }

        startBackupMetaDataInner(module, zone, backupRequestSource, cloudDataType, recordTypeVersion, metaDataRecords, callback);
    }

    /**
     * 停止指定模块的备份
     *
     * @param module 模块名
     */
    @WorkerThread
    public CloudKitError stopBackupMetaData(String module, String zone) {
        return stopBackupMetaData(module, zone, CloudDataType.PRIVATE);
    }

    @WorkerThread
    public CloudKitError stopBackupMetaData(String module, String zone, CloudDataType cloudDataType) {
        // The short stop overloads in this class default to stopType 1 and limitErrorCode 0.
        return stopBackupMetaData(module, zone, cloudDataType, 1, 0);
    }
    /**
     * 停止指定模块的备份
     *
     * @param module   模块名
     */
    @WorkerThread
    public CloudKitError stopBackupMetaData(String module, String zone, CloudDataType cloudDataType, int stopType, int limitErrorCode) {
        if (serverShutdownSyncService) {
            AldaTorLogUtil.logInfo(TAG, "stopBackupMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }

        return stopBackupMetaDataInner(module, zone, cloudDataType, stopType, limitErrorCode);
    }


    /**
     * 停止指定数据类型的备份
     *
     * @param cloudDataType 数据类型
     */
    @WorkerThread
    public CloudKitError stopBackupMetaDataByDataType(CloudDataType cloudDataType, int stopType, int limitErrorCode) {
        if (serverShutdownSyncService) {
            AldaTorLogUtil.logInfo(TAG, "stopBackupMetaDataByDataType, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        return stopBackupMetaDataByDataTypeInner(cloudDataType, stopType, limitErrorCode);
    }


    /**
     * 停止指定模块的备份
     *
     * @param module 模块名
     */
    @WorkerThread
    public CloudKitError stopBackupMetaDataByModule(String module, CloudDataType cloudDataType, int stopType, int limitErrorCode) {
        if (serverShutdownSyncService) {
            AldaTorLogUtil.logInfo(TAG, "stopBackupMetaDataByModule, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }

        return stopBackupMetaDataByModuleInner(module, cloudDataType, stopType, limitErrorCode);
    }


    /**
     * 停止指定模块的备份
     *
     * @param module 模块名
     */
    @WorkerThread
    public CloudKitError stopBackupMetaDataByModule(String module) {
        return stopBackupMetaDataByModule(module, CloudDataType.PRIVATE);
    }
    /**
     * 停止指定模块的备份
     *
     * @param module 模块名
     * @param cloudDataType 数据类型
     */
    @WorkerThread
    public CloudKitError stopBackupMetaDataByModule(String module, CloudDataType cloudDataType) {
        return stopBackupMetaDataByModule(module, cloudDataType, 1, 0);
    }


    @WorkerThread
    public CloudKitError stopBackupMetaDataByDataType(CloudDataType cloudDataType) {
        return stopBackupMetaDataByDataType(cloudDataType, 1, 0);
    }

    /**
     * 停止全部备份
     */
    @WorkerThread
    public CloudKitError stopAllBackupMetaData() {
        return stopAllBackupMetaData(1, 0);
    }

    /**
     * 停止全部备份
     */
    @WorkerThread
    public CloudKitError stopAllBackupMetaData(int stopType, int limitErrorCode) {
        if (serverShutdownSyncService) {
            AldaTorLogUtil.logInfo(TAG, "stopAllBackupMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        return stopAllBackupMetaDataInner(stopType, limitErrorCode);
    }

    //---------------------------<End Backup>--------------------------------------------------

    //---------------------------<Start Recovery>--------------------------------------------------

    /**
     * 清除系统版本后开始恢复
     *
     * @param module
     * @param zone
     * @param callback
     */
    @WorkerThread
    public void startFullRecoveryMetaData(String module, String zone, CloudRecoveryRequestSource recoverySource, CloudDataType cloudDataType,
                                          int recordTypeVersion, ICloudRecoveryMetaData callback) {
        AldaTorLogUtil.logInfo(TAG, "startFullRecoveryMetaData");
        clearSysVersion(module, zone, cloudDataType);
        startRecoveryMetaData(module, zone, recoverySource, cloudDataType, recordTypeVersion, callback);
    }

    @WorkerThread
    public void startRecoveryMetaData(String module, String zone, CloudRecoveryRequestSource recoverySource,
                                      int recordTypeVersion, ICloudRecoveryMetaData callback) {
        startRecoveryMetaData(module, zone, recoverySource, CloudDataType.PRIVATE, recordTypeVersion, callback);
    }

    /**
     * Mirrors `startBackupMetaData`: a null callback is dropped, then shutdown and a closed sync
     * switch are reported through the callback before the inner start.
     */
    @WorkerThread
    public void startRecoveryMetaData(String module, String zone, CloudRecoveryRequestSource recoverySource, CloudDataType cloudDataType,
                                      int recordTypeVersion, ICloudRecoveryMetaData callback) {
        if (callback == null) {
            AldaTorLogUtil.logInfo(TAG, "startRecoveryMetaData, callback is null");
            return;
        }

        if (serverShutdownSyncService) {
            callback.onError(cloudDataType, CloudKitError.ERROR_SERVER_SHUTDOWN);
            AldaTorLogUtil.logInfo(TAG, "startRecoveryMetaData, server shutdown");
            return;
        }
        if (!PeldaVanManager.getInstance().isSyncSwitchOpen()) {
            CloudKitError error = CloudKitError.ERROR_SWITCH_STATE_NOT_MATCH;
            callback.onError(cloudDataType, error);
            AldaTorLogUtil.logError(TAG, "startRecoveryMetaData, " + error.getErrorMsg());
            return;
        }

        startRecoveryMetaDataInner(module, zone, recoverySource, cloudDataType, recordTypeVersion, callback);
    }

    /**
     * 停止指定模块的恢复
     *
     * @param module 模块名
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaData(String module, String zone) {
        return stopRecoveryMetaData(module, zone, CloudDataType.PRIVATE);
    }

    @WorkerThread
    public CloudKitError stopRecoveryMetaData(String module, String zone, CloudDataType cloudDataType) {
        return stopRecoveryMetaData(module, zone, cloudDataType, 1, 0);
    }

    /**
     * 停止指定模块的恢复
     *
     * @param module 模块名
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaData(String module, String zone, CloudDataType cloudDataType, int stopType, int limitErrorCode) {
        if (serverShutdownSyncService) {
            AldaTorLogUtil.logInfo(TAG, "stopRecoveryMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }

        return stopRecoveryMetaDataInner(module, zone, cloudDataType, stopType, limitErrorCode);
    }

    /**
     * 停止指定数据类型的恢复
     *
     * @param cloudDataType 数据类型
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaDataByDataType(CloudDataType cloudDataType, int stopType, int limitErrorCode) {
        if (serverShutdownSyncService) {
            AldaTorLogUtil.logInfo(TAG, "stopRecoveryMetaDataByDataType, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        return stopRecoveryMetaDataByDataTypeInner(cloudDataType, stopType, limitErrorCode);
    }

    /**
     * 停止指定数据类型的恢复
     *
     * @param cloudDataType 数据类型
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaDataByDataType(CloudDataType cloudDataType) {
        return stopRecoveryMetaDataByDataType(cloudDataType, 1, 0);
    }


    /**
     * 停止指定模块的恢复
     *
     * @param module 模块名
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaDataByModule(String module, CloudDataType cloudDataType, int stopType, int limitErrorCode) {
        if (serverShutdownSyncService) {
            AldaTorLogUtil.logInfo(TAG, "stopRecoveryMetaDataByModule, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        return stopRecoveryMetaDataByModuleInner(module, cloudDataType, stopType, limitErrorCode);
    }


    /**
     * 停止指定模块的恢复
     *
     * @param module 模块名
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaDataByModule(String module) {
        return stopRecoveryMetaDataByModule(module, CloudDataType.PRIVATE);
    }

    /**
     * 停止指定模块的恢复
     *
     * @param module 模块名
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaDataByModule(String module, CloudDataType cloudDataType) {
        return stopRecoveryMetaDataByModule(module, cloudDataType, 1, 0);
    }

    /**
     * 停止全部恢复
     */
    @WorkerThread
    public CloudKitError stopAllRecoveryMetaData() {
        return stopAllRecoveryMetaData(1, 0);
    }

    @WorkerThread
    public CloudKitError stopAllRecoveryMetaData(int stopType, int limitErrorCode) {
        if (serverShutdownSyncService) {
            AldaTorLogUtil.logInfo(TAG, "stopAllRecoveryMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        return stopAllRecoveryMetaDataInner(stopType, limitErrorCode);
    }

    /**
     * 停止全部备份与恢复
     */
    @WorkerThread
    public CloudKitError stopAllBackupAndRecoveryMetaData() {
        return stopAllBackupAndRecoveryMetaData(1, 0);
    }

    @WorkerThread
    public CloudKitError stopAllBackupAndRecoveryMetaData(int stopType, int limitErrorCode) {
        if (serverShutdownSyncService) {
            AldaTorLogUtil.logInfo(TAG, "stopAllBackupAndRecoveryMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        AldaTorLogUtil.logInfo(TAG, "before mCloudSyncService stopAllBackupAndRecoveryMetaData, stopType:" + stopType + ", bizSubErrorCode:" + limitErrorCode);
        return stopAllBackupAndRecoveryMetaDataInner(stopType, limitErrorCode);
    }
    //---------------------------<End Recovery>--------------------------------------------------

    /**
     * 上报同步结束
     *
     * @param module 模块名
     */
    @WorkerThread
    public void reportSyncEnd(String module, String zone, CloudDataType cloudDataType, String reportInfo, @NonNull CloudMetaDataSyncImpl.ReportSyncEndCallBack reportSyncEndCallBack) {
        if (reportSyncEndCallBack == null) {
            AldaTorLogUtil.logWarn(TAG, "reportSyncEnd, reportSyncEndCallBack is null");
            return;
        }
        if (!Utils.checkNotNull(module, zone, cloudDataType)) {
            AldaTorLogUtil.logError(TAG, "reportSyncEnd, input params is null");
            reportSyncEndCallBack.onError(CloudKitError.ERROR_INPUT_PARAM);
            return;
        }
        AldaTorLogUtil.logInfo(TAG, "reportSyncEnd module:" + module + ", zone:" + zone + ", cloudDataType:" + cloudDataType + " reportInfo:" + reportInfo);
        CloudMetaDataSyncMgr.reportSyncEnd(module, zone, cloudDataType, reportInfo, reportSyncEndCallBack);
    }

    public void reportOfflineOperation(String module, CloudDataType cloudDataType, ReportOperation reportOperation,
                                       @NonNull CloudCallback<Boolean> callback) {
        if (callback == null) {
            AldaTorLogUtil.logInfo(TAG, "reportOfflineOperation callback is null");
            return;
        }
        if (ensureInitializedOrCallback(callback)) {
            return;
        }
        CtaInterceptor.enableRequest(true);
        PelnoVanOfflineUtil.reportOfflineOperation(module, cloudDataType, reportOperation.getOperator(), callback);
    }

    // Metadata
    @WorkerThread
    public GetSyncSwitchResult getSyncSwitchCompat() {
        // A direct pass-through to `PeldaVanManager`. It does not touch the bound service.
        return PeldaVanManager.getInstance().getSyncSwitchCompat();
    }

    @RequiresApi(30)
    @WorkerThread
    public GetLastSyncTimeResult getLastSyncTime() {
        return PeldaVanManager.getInstance().getLastSyncTime();
    }

    @RequiresApi(30)
    @WorkerThread
    public GetSyncStateResult getSyncState() {
        return PeldaVanManager.getInstance().getSyncState();
    }

    /**
     * 设置同步开关状态，默认为用户触发
     *
     * @param switchState 同步空间开关的状态
     */
    @RequiresApi(30)
    @WorkerThread
    public CloudKitError setSyncSwitch(SwitchState switchState) {
        return setSyncSwitch(switchState, true);
    }

    /**
     * 设置同步开关状态
     *
     * @param switchState        同步空间开关的状态
     * @param isUserTriggerState 是否用户触发
     */
    @RequiresApi(30)
    @WorkerThread
    public CloudKitError setSyncSwitch(SwitchState switchState, boolean isUserTriggerState) {
        return PeldaVanManager.getInstance().setSyncSwitch(switchState, isUserTriggerState);
    }

    /**
     * 设置同步状态，同步开关未打开时返回错误
     *
     * @param syncState 同步空间的状态
     */
    @RequiresApi(30)
    @WorkerThread
    public CloudKitError setSyncState(CloudSyncState syncState) {
        if (!PeldaVanManager.getInstance().isSyncSwitchOpen()) {
            CloudKitError error = CloudKitError.ERROR_SWITCH_STATE_NOT_MATCH;
            AldaTorLogUtil.logError(TAG, "setSyncState, " + error.getErrorMsg());
            return error;
        }
        return PeldaVanManager.getInstance().setSyncState(syncState);
    }

    /**
     * 注册同步开关状态的观察者
     *
     * @param context
     * @param syncMelbeTec 观察者
     */
    @RequiresApi(30)
    @WorkerThread
    public boolean registerSyncMelbeTec(Context context, CloudSyncMelbeTec syncMelbeTec) {
        return PeldaVanManager.getInstance().registerSyncMelbeTec(context, syncMelbeTec);
    }

    @RequiresApi(30)
    @WorkerThread
    public boolean unRegisterSyncMelbeTec(Context context, CloudSyncMelbeTec syncMelbeTec) {
        return PeldaVanManager.getInstance().unRegisterMelbeTec(context, syncMelbeTec);
    }

    //---------------------------<Start IO>--------------------------------------------------

    /**
     * transferFile
     * 上传或下载文件
     *
     * @param cloudIOFile         用于上传和下载的 {@link CloudIOFile}
     * @param cloudIOFileListener IO回调 {@link CloudIOFileListener}
     */
    @WorkerThread
    public void transferFile(CloudIOFile cloudIOFile, CloudIOFileListener cloudIOFileListener) {
        transferFile(cloudIOFile, CloudDataType.PRIVATE, cloudIOFileListener);
    }

    @WorkerThread
    public void transferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOFileListener cloudIOFileListener) {
        if (cloudIOFileListener == null) {
            AldaTorLogUtil.logError(TAG, "transferFile cloudIOFileListener is null");
            return;
        }

        if (cloudDataType == null) {
            AldaTorLogUtil.logError(TAG, "transferFile cloudDataType is null");
            cloudIOFileListener.onFinish(cloudIOFile, null, CloudKitError.IO_INPUT_PARAM);
            return;
        }

        if (cloudIOFile == null) {
            AldaTorLogUtil.logError(TAG, "transferFile cloudIOFile is null");
            cloudIOFileListener.onFinish(null, cloudDataType, CloudKitError.IO_INPUT_PARAM);
            return;
        }

        CloudKitError aldaTorError = checkShutDown();
        if (!aldaTorError.isSuccess()) {
            AldaTorLogUtil.logError(TAG, "transferFile shutdown " + aldaTorError);
            cloudIOFileListener.onFinish(cloudIOFile, cloudDataType, aldaTorError);
            return;
        }
        // The user-changed result becomes the clear-user-data extra of a new bind. It has no
        // effect when the service is already bound.
        boolean clearUserData = checkIsUserChanged(cloudDataType);
        boolean bindSuccess = bindCloudSyncServiceIfNeed(clearUserData);

        if (!bindSuccess) {
            cloudIOFileListener.onFinish(cloudIOFile, cloudDataType, CloudKitError.IO_BINDER_SERVICE_ERROR);
            return;
        }
        // The listener is stored under this id before the remote call. A result that comes back
        // very quickly can then still find it. If the call throws, the entry is removed and the
        // caller gets `IO_CALL_SERVICE_ERROR`.
        String requestId = CloudRequestIdHelper.getRequestId();
        try {
            CloudIOTrack.serviceStartTransferFile(requestId, cloudIOFile, cloudDataType, cloudIOFileListener);
            AldaTorLogUtil.logInfo(TAG, "transferFile mCloudSyncService requestId:" + requestId + cloudDataType + " " + CloudIOLogger.getPrintLog(cloudIOFile));
            mCloudIOFileListenerMap.put(requestId, cloudIOFileListener);
            mCloudSyncService.transferFile(requestId, cloudIOFile, cloudDataType, cloudIOFileInterface);
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "transferFile exception " + e.getMessage());
            mCloudIOFileListenerMap.remove(requestId);
            cloudIOFileListener.onFinish(cloudIOFile, cloudDataType, CloudKitError.IO_CALL_SERVICE_ERROR);
        }
    }

    /**
     * Receives transfer events from the service. Events are matched to listeners by request id,
     * and an id with no entry is ignored. This happens, for example, after a reconnect has cleared
     * the map. Across processes these calls come on binder threads, not the thread that started
     * the transfer.
     */
    private final ICloudIOFileInterface.Stub cloudIOFileInterface = new ICloudIOFileInterface.Stub() {
        @Override
        public void onFinish(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError aldaTorError) throws RemoteException {
            CloudIOFileListener cloudIOFileListener = mCloudIOFileListenerMap.get(requestId);
            // The finish is tracked even when no listener is found, so the track call may receive
            // a null listener.
            CloudIOTrack.serviceFinishTransferFile(
                    requestId, cloudIOFile, cloudDataType, aldaTorError, cloudIOFileListener);
            AldaTorLogUtil.logInfo(TAG, "cloudIO onFinish cloudIOFileListener:" +
                    cloudIOFileListener + ",aldaTorError:" + aldaTorError + ", requestId:" + requestId + " " + CloudIOLogger.getPrintLog(cloudIOFile));

            // The entry is removed only after the listener has been called, so each request id
            // gets at most one `onFinish`.
            if (cloudIOFileListener != null) {
                cloudIOFileListener.onFinish(cloudIOFile, cloudDataType, aldaTorError);
                mCloudIOFileListenerMap.remove(requestId);
            }
        }

        @Override
        public void onProgress(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType, double progress)
                throws RemoteException {
            AldaTorLogUtil.logDebug(TAG, "onProgress requestId:" + requestId
                    + " progress:" + progress + ", " + CloudIOLogger.getPrintLog(cloudIOFile));
            // Progress for an unknown request id is logged and dropped. The entry stays in the map
            // until `onFinish`.
            CloudIOFileListener cloudIOFileListener = mCloudIOFileListenerMap.get(requestId);
            if (cloudIOFileListener != null) {
                cloudIOFileListener.onProgress(cloudIOFile, cloudDataType, progress);
            }
        }
    };

    /**
     * Counts of 0 or below are rejected. Counts above 4 are only logged as a memory warning and
     * still sent: 6 logs the warning and sends 6. Binding here passes false for clearing user
     * data.
     */
    public CloudKitError setParallelFileCount(int parallelFileCount) {
        if (parallelFileCount <= 0) {
            AldaTorLogUtil.logError(TAG, "setParallelFileCount IO_INPUT_PARAM parallelFileCount:" + parallelFileCount);
            return CloudKitError.IO_INPUT_PARAM;
        }
        CloudKitError aldaTorError = checkShutDown();
        if (!aldaTorError.isSuccess()) {
            AldaTorLogUtil.logError(TAG, "setParallelFileCount shutdown " + aldaTorError);
            return aldaTorError;
        }
        boolean bindSuccess = bindCloudSyncServiceIfNeed(false);
        if (!bindSuccess) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            AldaTorLogUtil.logInfo(TAG, "setParallelFileCount parallelFileCount:" + parallelFileCount);
            if (parallelFileCount > 4) {
                AldaTorLogUtil.logError(TAG, "setParallelFileCount please set parallelFileCount < 4 for memory");
            }
            mCloudSyncService.setParallelFileCount(parallelFileCount);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "setParallelFileCount exception " + e.getMessage());
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    /**
     * Follows the same rules as `setParallelFileCount`, applied to the slice count.
     */
    public CloudKitError setParallelSliceCount(int parallelSliceCount) {
        if (parallelSliceCount <= 0) {
            AldaTorLogUtil.logError(TAG, "setParallelSliceCount IO_INPUT_PARAM parallelSliceCount:" + parallelSliceCount);
            return CloudKitError.IO_INPUT_PARAM;
        }
        CloudKitError aldaTorError = checkShutDown();
        if (!aldaTorError.isSuccess()) {
            AldaTorLogUtil.logError(TAG, "setParallelSliceCount shutdown " + aldaTorError);
            return aldaTorError;
        }
        boolean bindSuccess = bindCloudSyncServiceIfNeed(false);
        if (!bindSuccess) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            AldaTorLogUtil.logInfo(TAG, "setParallelSliceCount parallelSliceCount:" + parallelSliceCount);
            if (parallelSliceCount > 4) {
                AldaTorLogUtil.logError(TAG, "setParallelSliceCount please set parallelSliceCount < 4 for memory");
            }

            mCloudSyncService.setParallelSliceCount(parallelSliceCount);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "setParallelSliceCount exception " + e.getMessage());
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    /**
     * Builds an HTTP call for a thumbnail without going through the bound service. It returns the
     * call unexecuted. The share header is added only when `shareInfo` is non-empty. Both
     * arguments are dereferenced, so neither may be null.
     */
    public retrofit2.Call<ResponseBody> getThumbDownloadCall(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        String cloudId = cloudIOFile.getCloudId();
        CloudHostService service;
        Map<String, String> headerMap = new HashMap<>();
        if (!TextUtils.isEmpty(cloudIOFile.getShareInfo())) {
            headerMap.put("CLOUD-KIT-OOS-SHARE", cloudIOFile.getShareInfo());
        }
        service = CloudHostMgr.createFileService(CloudHostService.class, cloudIOFile);
        return service.downloadThumbFile(cloudIOFile.getModule(), cloudDataType.getType(), cloudId, headerMap, cloudIOFile.getCloudThumbInfo());
    }
    /**
     * A status other than 200 becomes `DOWNLOAD_SMALL_FILE_RSP_FAIL`, with the status code as text
     * and as the sub-code. A 404, for example, gives sub-code 404. A 200 then goes through
     * `parseFileMd5`, and a success with a body returns the MD5 together with the body's byte
     * stream.
     */
    public DownloadThumbResult parseDownloadResponse(Response<ResponseBody> response, CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        CloudKitError aldaTorError;
        ResponseBody responseBody = null;
        if (response.code() != HttpURLConnection.HTTP_OK) {
            int code = response.code();
            String message = "HttpStatus Error " + response.message();
            aldaTorError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_FAIL, String.valueOf(code), message);
            aldaTorError.setSubServerErrorCode(code);
            return new DownloadThumbResult(aldaTorError);
        }
        CloudParseFileMd5Result cloudParseFileMd5Result = CloudSmallFileDownloadTask.parseFileMd5(response, cloudIOFile, cloudDataType);
        aldaTorError = cloudParseFileMd5Result.getAldaTorError();
        String downloadMd5 = cloudParseFileMd5Result.getFileMd5();
        if (aldaTorError.isSuccess() && response.body() != null) {
            responseBody = response.body();
            // The stream is handed out open. The body is not closed here, and reading and closing
            // it is left to whoever holds the returned result.
            InputStream inputStream = responseBody.byteStream();
            return new DownloadThumbResult(aldaTorError, downloadMd5, inputStream);
        }
        return new DownloadThumbResult(aldaTorError);
    }

    @WorkerThread
    public CloudKitError deleteTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        if (cloudDataType == null) {
            AldaTorLogUtil.logError(TAG, "deleteTransferFile cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }
        if (cloudIOFile == null) {
            AldaTorLogUtil.logError(TAG, "deleteTransferFile cloudIOFile is null");
            return CloudKitError.IO_INPUT_PARAM;
        }
        CloudKitError aldaTorError = checkShutDown();
        if (!aldaTorError.isSuccess()) {
            AldaTorLogUtil.logError(TAG, "deleteTransferFile shutdown " + aldaTorError + CloudIOLogger.getPrintLog(cloudIOFile));
            return aldaTorError;
        }
        boolean bindSuccess = bindCloudSyncServiceIfNeed(false);
        if (!bindSuccess) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            mCloudSyncService.deleteTransferFile(cloudIOFile, cloudDataType);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "deleteTransferFile exception " + e.getMessage() + " " + CloudIOLogger.getPrintLog(cloudIOFile));
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    @WorkerThread
    public CloudKitError deleteAllTransferFiles() {
        CloudKitError aldaTorError = checkShutDown();
        if (!aldaTorError.isSuccess()) {
            AldaTorLogUtil.logError(TAG, "deleteAllTransferFiles shutdown " + aldaTorError);
            return aldaTorError;
        }
        boolean bindSuccess = bindCloudSyncServiceIfNeed(false);
        if (!bindSuccess) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            mCloudSyncService.deleteAllTransferFiles();
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "deleteAllTransferFiles exception " + e.getMessage());
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    @WorkerThread
    public CloudKitError deleteTransferFilesByDataType(CloudDataType cloudDataType) {
        if (cloudDataType == null) {
            AldaTorLogUtil.logError(TAG, "deleteTransferFilesByDataType cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }

        CloudKitError aldaTorError = checkShutDown();
        if (!aldaTorError.isSuccess()) {
            AldaTorLogUtil.logError(TAG, "deleteTransferFilesByDataType shutdown cloudDataType:" + cloudDataType + aldaTorError);
            return aldaTorError;
        }
        boolean bindSuccess = bindCloudSyncServiceIfNeed(false);
        if (!bindSuccess) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            AldaTorLogUtil.logInfo(TAG, "deleteTransferFilesByDataType cloudDataType:" + cloudDataType);
            mCloudSyncService.deleteTransferFilesByDataType(cloudDataType);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "deleteTransferFilesByDataType exception " + e.getMessage() + ", cloudDataType:" + cloudDataType);
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    @WorkerThread
    public CloudKitError deleteTransferFilesByModule(String module) {
        CloudKitError aldaTorError = checkShutDown();
        if (!aldaTorError.isSuccess()) {
            AldaTorLogUtil.logError(TAG, "deleteTransferFilesByModule shutdown module:" + module + aldaTorError);
            return aldaTorError;
        }
        boolean bindSuccess = bindCloudSyncServiceIfNeed(false);
        if (!bindSuccess) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            mCloudSyncService.deleteTransferFilesByModule(module);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "deleteTransferFileByModule exception " + e.getMessage() + " " + module);
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }


    @WorkerThread
    public CloudKitError deleteTransferFilesByModule(String module, String zone) {
        CloudKitError aldaTorError = checkShutDown();
        if (!aldaTorError.isSuccess()) {
            AldaTorLogUtil.logError(TAG, "deleteTransferFilesByModule shutdown module:" + module + ", zone:" + zone + aldaTorError);
            return aldaTorError;
        }
        boolean bindSuccess = bindCloudSyncServiceIfNeed(false);
        if (!bindSuccess) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            mCloudSyncService.deleteTransferFilesByModuleZone(module, zone);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "deleteTransferFileByModule exception " + e.getMessage() + " " + module);
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    /**
     * 停止指定文件的传输
     *
     * @param cloudIOFile
     */

    @WorkerThread
    public CloudKitError stopTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, int stopType) {
        return stopTransferFile(cloudIOFile, cloudDataType, stopType, 0);
    }

    /**
     * 停止指定文件的传输
     *
     * @param cloudIOFile
     */

    @WorkerThread
    public CloudKitError stopTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, int stopType, int limitErrorCode) {
        if (cloudDataType == null) {
            AldaTorLogUtil.logError(TAG, "stopTransferFile cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }
        if (cloudIOFile == null) {
            AldaTorLogUtil.logError(TAG, "stopTransferFile cloudIOFile is null");
            return CloudKitError.IO_INPUT_PARAM;
        }
        CloudKitError aldaTorError = checkShutDown();
        if (!aldaTorError.isSuccess()) {
            AldaTorLogUtil.logError(TAG, "stopTransferFile shutdown " + aldaTorError + CloudIOLogger.getPrintLog(cloudIOFile));
            return aldaTorError;
        }
        if (mCloudSyncService == null) {
            AldaTorLogUtil.logInfo(TAG, "stopTransferFile mCloudSyncService == null  stopTransferFile " + cloudDataType + ", stopType:" + stopType
                    + " limitErrorCode:" + limitErrorCode + " " + CloudIOLogger.getPrintLog(cloudIOFile));
            return CloudKitError.NO_ERROR;
        }
        try {
            AldaTorLogUtil.logInfo(TAG, "before stopTransferFile " + cloudDataType + ", stopType:" + stopType
                    + " limitErrorCode:" + limitErrorCode + " " + CloudIOLogger.getPrintLog(cloudIOFile));
            mCloudSyncService.stopTransferFile(cloudIOFile, cloudDataType, stopType, limitErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "stop exception " + e.getMessage() + ", stopType:" + stopType + " " + CloudIOLogger.getPrintLog(cloudIOFile));
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    @WorkerThread
    public CloudKitError stopAllTransferFiles(int stopType) {
        return stopAllTransferFiles(stopType, 0);
    }
    @WorkerThread
    public CloudKitError stopAllTransferFiles(int stopType, int limitErrorCode) {
        CloudKitError aldaTorError = checkShutDown();
        if (!aldaTorError.isSuccess()) {
            AldaTorLogUtil.logError(TAG, "stopAllTransferFiles shutdown stopType:" + stopType + aldaTorError);
            return aldaTorError;
        }
        if (mCloudSyncService == null) {
            AldaTorLogUtil.logInfo(TAG, "stopTransferFilesByDataType mCloudSyncService == null stopAllTransferFiles stopType:" + stopType + " limitErrorCode:" + limitErrorCode);
            return CloudKitError.NO_ERROR;
        }
        try {
            AldaTorLogUtil.logInfo(TAG, "before stopAllTransferFiles stopType:" + stopType + " limitErrorCode:" + limitErrorCode);
            mCloudSyncService.stopAllTransferFiles(stopType, limitErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "stopAll exception " + e.getMessage() + ", stopType:" + stopType);
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    /**
     * 停止指定dataType下的全部文件传输
     */

    @WorkerThread
    public CloudKitError stopTransferFilesByDataType(CloudDataType cloudDataType) {
        return stopTransferFilesByDataType(cloudDataType, 1, 0);
    }

    @WorkerThread
    public CloudKitError stopTransferFilesByDataType(CloudDataType cloudDataType, int stopType) {
        return stopTransferFilesByDataType(cloudDataType, stopType, 0);
    }

    @WorkerThread
    public CloudKitError stopTransferFilesByDataType(CloudDataType cloudDataType, int stopType, int limitErrorCode) {
        if (cloudDataType == null) {
            AldaTorLogUtil.logError(TAG, "stopTransferFilesByDataType cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }

        CloudKitError aldaTorError = checkShutDown();
        if (!aldaTorError.isSuccess()) {
            AldaTorLogUtil.logError(TAG, "stopTransferFilesByDataType shutdown cloudDataType:" + cloudDataType + aldaTorError);
            return aldaTorError;
        }
        if (mCloudSyncService == null) {
            AldaTorLogUtil.logInfo(TAG, "stopTransferFilesByDataType mCloudSyncService == null cloudDataType:" + cloudDataType + ", stopType:" + stopType
                    + " limitErrorCode:" + limitErrorCode);
            return CloudKitError.NO_ERROR;
        }
        try {
            AldaTorLogUtil.logInfo(TAG, "stopTransferFilesByDataType cloudDataType:" + cloudDataType + ", stopType:" + stopType + " limitErrorCode:" + limitErrorCode);
            mCloudSyncService.stopTransferFilesByDataType(cloudDataType, stopType, limitErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "stopTransferFilesByDataType exception " + e.getMessage() + ", stopType:" + stopType + ", cloudDataType:" + cloudDataType);
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    /**
     * 停止指定module的全部文件传输
     */
    @WorkerThread
    public CloudKitError stopTransferFilesByModule(String module, int stopType) {
        return stopTransferFilesByModule(module, stopType, 0);
    }

    /**
     * 停止指定module的全部文件传输
     */
    @WorkerThread
    public CloudKitError stopTransferFilesByModule(String module, int stopType, int limitErrorCode) {
        if (TextUtils.isEmpty(module)) {
            AldaTorLogUtil.logInfo(TAG, "stopTransferFilesByModule module params is empty or null");
            return CloudKitError.IO_INPUT_PARAM;
        }

        CloudKitError aldaTorError = checkShutDown();
        if (!aldaTorError.isSuccess()) {
            AldaTorLogUtil.logError(TAG, "stopTransferFilesByModule shutdown module:" + module + aldaTorError);
            return aldaTorError;
        }
        if (mCloudSyncService == null) {
            AldaTorLogUtil.logInfo(TAG, "stopTransferFilesByModule mCloudSyncService == null  module:" + module + ", stopType:" + stopType
                    + " limitErrorCode:" + limitErrorCode);
            return CloudKitError.NO_ERROR;
        }
        try {
            AldaTorLogUtil.logInfo(TAG, "stopTransferFilesByModule module:" + module + ", stopType:" + stopType + " limitErrorCode:" + limitErrorCode);
            mCloudSyncService.stopTransferFilesByModule(module, stopType, limitErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "stopByModule exception " + e.getMessage() + ", stopType:" + stopType + " module:" + module);
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    /**
     * 停止指定module和zone下的全部文件传输
     */
    @WorkerThread
    public CloudKitError stopTransferFilesByModuleZone(String module, String zone, int stopType) {
        return stopTransferFilesByModuleZone(module, zone, stopType, 0);
    }

    /**
     * 停止指定module和zone下的全部文件传输
     */
    @WorkerThread
    public CloudKitError stopTransferFilesByModuleZone(String module, String zone, int stopType, int limitErrorCode) {
        if (TextUtils.isEmpty(module)) {
            AldaTorLogUtil.logInfo(TAG, "stopTransferFilesByModuleZone module params is empty or null");
            return CloudKitError.IO_INPUT_PARAM;
        }

        CloudKitError aldaTorError = checkShutDown();
        if (!aldaTorError.isSuccess()) {
            AldaTorLogUtil.logError(TAG, "stopTransferFilesByModuleZone shutdown module:" + module + ", zone:" + zone + aldaTorError);
            return aldaTorError;
        }
        if (mCloudSyncService == null) {
            AldaTorLogUtil.logInfo(TAG, "stopTransferFilesByModuleZone mCloudSyncService == null module:" + module + ",zone:" + zone + ", stopType:" + stopType
                    + " limitErrorCode:" + limitErrorCode);
            return CloudKitError.NO_ERROR;
        }
        try {
            AldaTorLogUtil.logInfo(TAG, "stopTransferFilesByModuleZone module:" + module + ",zone:" + zone + ", stopType:" + stopType + " limitErrorCode:" + limitErrorCode);
            mCloudSyncService.stopTransferFilesByModuleZone(module, zone, stopType, limitErrorCode);
            return CloudKitError.NO_ERROR;

        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "stopByModule exception " + e.getMessage() + ", stopType:" + stopType + " module:" + module);
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    @WorkerThread
    public CloudKitError setIOSpeedLimiter(double upLimiterSpeed, double downLimiterSpeed, double dataSpeedPeriod) {
        CloudKitError aldaTorError = checkShutDown();
        if (!aldaTorError.isSuccess()) {
            AldaTorLogUtil.logError(TAG, "setIOSpeedLimiter shutdown " + aldaTorError + aldaTorError);
            return aldaTorError;
        }

        boolean clearUserData = checkIsUserChanged(CloudDataType.PRIVATE);
        boolean bindSuccess = bindCloudSyncServiceIfNeed(clearUserData);

        if (!bindSuccess) {
            AldaTorLogUtil.logInfo(TAG, "setIOSpeedLimiter bindCloudSyncServiceIfNeed fail");
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            mCloudSyncService.setIOSpeedLimiter(upLimiterSpeed, downLimiterSpeed, dataSpeedPeriod);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "setIOSpeedLimiter exception " + e.getMessage());
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    @WorkerThread
    public CloudKitError cancelIOSpeedLimiter() {
        CloudKitError aldaTorError = checkShutDown();
        if (!aldaTorError.isSuccess()) {
            AldaTorLogUtil.logError(TAG, "cancelIOSpeedLimiter shutdown " + aldaTorError + aldaTorError);
            return aldaTorError;
        }

        boolean clearUserData = checkIsUserChanged(CloudDataType.PRIVATE);
        boolean bindSuccess = bindCloudSyncServiceIfNeed(clearUserData);

        if (!bindSuccess) {
            AldaTorLogUtil.logInfo(TAG, "cancelIOSpeedLimiter bindCloudSyncServiceIfNeed fail");
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            mCloudSyncService.cancelIOSpeedLimiter();
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "cancelIOSpeedLimiter exception " + e.getMessage());
        }
        return CloudKitError.IO_CALL_SERVICE_ERROR;
    }

    /**
     * 申请空间
     */
    public void applySpace(String module, CloudDataType cloudDataType, CloudApplySpaceRequest applySpaceRequest, ICloudApplySpaceCallback cloudApplySpaceCallback) {

        boolean clearUserData = checkIsUserChanged(cloudDataType);
        boolean bindSuccess = bindCloudSyncServiceIfNeed(clearUserData);
        if (!bindSuccess) {
            CloudApplySpaceResult result = new CloudApplySpaceResult(CloudKitError.IO_BINDER_SERVICE_ERROR);
            cloudApplySpaceCallback.onResult(result);
            return;
        }
        String requestId = CloudRequestIdHelper.getRequestId();
        try {
            AldaTorLogUtil.logInfo(TAG, String.format("applySpace mCloudSyncService requestId:%s, cloudDataType:%s, SpaceRequestID:%s", requestId, cloudDataType, applySpaceRequest.requestId));
            mCloudApplySpaceCallbackMap.put(requestId, cloudApplySpaceCallback);
            mCloudSyncService.applySpace(requestId, module, cloudDataType, applySpaceRequest, cloudApplySpaceInterface);
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "applySpace exception " + e.getMessage());
            mCloudApplySpaceCallbackMap.remove(requestId);
            CloudApplySpaceResult result = new CloudApplySpaceResult(CloudKitError.IO_APPLY_IPC_ERROR);
            cloudApplySpaceCallback.onResult(result);
        }
    }

    /**
     * Removes the entry before calling back, so a result repeated for the same id is ignored.
     */
    private final ICloudApplySpaceInterface.Stub cloudApplySpaceInterface = new ICloudApplySpaceInterface.Stub() {
        @Override
        public void onResult(String requestId, CloudApplySpaceResult result) throws RemoteException {
            ICloudApplySpaceCallback cloudApplySpaceCallback = mCloudApplySpaceCallbackMap.get(requestId);
            AldaTorLogUtil.logInfo(TAG, "onResult requestId:" + requestId + ", cloudApplySpaceCallback:" + cloudApplySpaceCallback);
            if (cloudApplySpaceCallback != null) {
                mCloudApplySpaceCallbackMap.remove(requestId);
                cloudApplySpaceCallback.onResult(result);
            }

        }
    };

    @WorkerThread
    public void queryTransferFilesLimited(String module, CloudDataType cloudDataType, ICloudQueryIOCallback cloudQueryIOCallback) {
        if (cloudQueryIOCallback == null) {
            AldaTorLogUtil.logError(TAG, "queryTransferFilesLimited cloudQueryIOCallBack is null");
            return;
        }
        boolean clearUserData = checkIsUserChanged(cloudDataType);
        boolean bindSuccess = bindCloudSyncServiceIfNeed(clearUserData);
        if (!bindSuccess) {
            cloudQueryIOCallback.onResult(CloudKitError.IO_BINDER_SERVICE_ERROR, new ArrayList<CloudIOFile>());
            return;
        }
        String requestId = CloudRequestIdHelper.getRequestId();
        try {
            AldaTorLogUtil.logInfo(TAG, String.format("queryTransferFilesLimited mCloudSyncService requestId:%s, cloudDataType:%s, ", requestId, cloudDataType));
            mCloudQueryIOCallbackMap.put(requestId, cloudQueryIOCallback);
            mCloudSyncService.queryTransferFilesLimited(requestId, module, cloudDataType, mCloudQueryIOInterface);
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "applySpace exception " + e.getMessage());
            mCloudQueryIOCallbackMap.remove(requestId);
            cloudQueryIOCallback.onResult(CloudKitError.IO_QUERY_IPC_ERROR, new ArrayList<CloudIOFile>());
        }
    }

    /**
     * Like the apply-space stub, it removes the pending entry first and then hands on the
     * service's error and list unchanged.
     */
    private final ICloudQueryIOInterface.Stub mCloudQueryIOInterface = new ICloudQueryIOInterface.Stub() {
        @Override
        public void onResult(String requestId, CloudKitError aldaTorError, List<CloudIOFile> cloudIOFileList) throws RemoteException {
            ICloudQueryIOCallback cloudQueryIOCallback = mCloudQueryIOCallbackMap.get(requestId);
            if (cloudQueryIOCallback != null) {
                mCloudQueryIOCallbackMap.remove(requestId);
                cloudQueryIOCallback.onResult(aldaTorError, cloudIOFileList);
            }

        }
    };

    //---------------------------<End IO>--------------------------------------------------


    //---------------------------<Start MetaData>--------------------------------------------------
    public static String getMD5(Context context, Uri uri) {
        return Md5Utils.md5OfUri(uri);
    }

    public static String getMD5(String filePath) {
        // The path is wrapped in a `File` and hashed by `Md5Utils`.
        return Md5Utils.md5OfFile(new java.io.File(filePath));
    }


    public static boolean isCloudPushMessage(String messageBody) {
        // Null or empty input returns false without any JSON parsing.
        if (TextUtils.isEmpty(messageBody)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(messageBody);
            // Only a JSON object whose channel field equals "aldator" counts. A missing channel
            // never matches, and malformed JSON is logged and gives false.
            if ("aldator".equals(jsonObject.optString("channel"))) {
                return true;
            }
        } catch (JSONException e) {
            AldaTorLogUtil.logError(TAG, "isCloudMessage e " + e.toString());
        }
        return false;
    }

    @Nullable
    public static CloudPushMessage parsePushMessage(String messageBody) {
        AldaTorLogUtil.logDebug(TAG, "parsePushMessage content =  " + messageBody);
        CloudPushMessage message = JsonUtil.fromJson(messageBody, CloudPushMessage.class);
        if (message != null) {
            if ("sync".equals(message.getOp())) {
                message.setHandleType(CloudPushMessage.HandleType.SYNC);
            } else if ("fullSync".equals(message.getOp())) {
                message.setHandleType(CloudPushMessage.HandleType.FULL_SYNC);
            } else if ("syncAll".equals(message.getOp())) {
                message.setHandleType(CloudPushMessage.HandleType.FULL_CLEAR_SYNC_ALL);
            } else if ("syncIncr".equals(message.getOp())) {
                message.setHandleType(CloudPushMessage.HandleType.INC_CLEAR_SYNC);
            } else {
                AldaTorLogUtil.logError(TAG, "parsePushMessage invalid content:" + messageBody);
            }
        }
        return message;
    }

    /**
     * 查询服务端元数据总条数
     */
    @WorkerThread
    public CloudMetaDataServerCount getMetaDataServerCount(String module, String zone, int recordTypeVersion) {
        // Defaults to `PRIVATE` and uses the same checks as the full overload.
        return getMetaDataServerCount(module, zone, CloudDataType.PRIVATE, recordTypeVersion);
    }

    /**
     * 拉取元数据列表
     *
     * @param module                模块名
     * @param queryMetaDataRequest  请求体
     * @param cloudGetMetaDataCallback 回调
     */
    @WorkerThread
    public void getMetaDataList(String module, CloudDataType cloudDataType, CloudQueryMetaDataRequest queryMetaDataRequest, ICloudGetMetaDataCallback cloudGetMetaDataCallback) {
        // A pass-through with no shutdown, switch or input checks.
        CloudMetaDataSyncMgr.getMetaDataList(module, cloudDataType, queryMetaDataRequest, cloudGetMetaDataCallback);
    }


    /**
     * 查询服务端元数据总条数
     *
     * @param module            模块名
     * @param zone              zone
     * @param cloudDataType     云空间类型
     * @param recordTypeVersion 记录类型版本号
     * @return CloudMetaDataServerCount
     */
    @WorkerThread
    public CloudMetaDataServerCount getMetaDataServerCount(String module, String zone, CloudDataType cloudDataType, int recordTypeVersion) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone) || cloudDataType == null) {
            AldaTorLogUtil.logInfo(TAG, "getMetaDataServerCount, input params is null");
            return new CloudMetaDataServerCount(0, CloudKitError.ERROR_INPUT_PARAM);
        }
        if (serverShutdownSyncService) {
            AldaTorLogUtil.logInfo(TAG, "getMetaDataServerCount, server shutdown");
            return new CloudMetaDataServerCount(0, CloudKitError.ERROR_SERVER_SHUTDOWN);
        }
        // Called only for what `checkIsUserChanged` does internally. Its return value is unused,
        // since this path never binds the service.
        checkIsUserChanged(cloudDataType);
        try {
            AldaTorLogUtil.logInfo(TAG, "before mCloudSyncService getMetaDataServerCount, module:" + module
                    + ", zone:" + zone + ", cloudDataType:" + cloudDataType + ", recordTypeVersion:" + recordTypeVersion);
            return CloudMetaDataSyncMgr.getServerCount(module, zone, CloudGetMetaDataServerCountRequestSource.HAS_DATA.getType(), cloudDataType, recordTypeVersion);
        } catch (Exception e) {
            AldaTorLogUtil.logInfo(TAG, "getMetaDataServerCount, call service failed, Exception e = " + e.toString());
            return new CloudMetaDataServerCount(0, CloudKitError.ERROR_CALL_SERVICE);
        }
    }

    /**
     * 恢复结束
     *
     * @param module          模块名
     * @param zone            zone
     * @param recoveryVersion 恢复版本
     */
    @WorkerThread
    public CloudKitError completeRecoveryMetaData(String module, String zone, long recoveryVersion) {
        // Fills in an empty `extraInfo` and null agent and callback. The next overload then adds
        // `isFullSync` true and `PRIVATE`.
        return completeRecoveryMetaData(module, zone, recoveryVersion,"", null , null);
    }

    @WorkerThread
    public CloudKitError completeRecoveryMetaData(String module, String zone, long recoveryVersion,
                                                  String extraInfo, IGetBizMetaDataDbAgent iGetBizMetaDataDbAgent, ICompleteRecoveryCallback iCompleteRecover) {
        return completeRecoveryMetaData(module, zone, true, CloudDataType.PRIVATE, recoveryVersion, extraInfo, iGetBizMetaDataDbAgent, iCompleteRecover);
    }
    @WorkerThread
    public CloudKitError completeRecoveryMetaData(String module, String zone, boolean isFullSync, CloudDataType dataType, long recoveryVersion) {
        return completeRecoveryMetaData(module, zone, isFullSync, dataType, recoveryVersion, "", null , null);
    }

    /**
     * 恢复结束
     *
     * @param module          模块名
     * @param zone            zone
     * @param isFullSync      是否全量同步拉取
     * @param dataType        数据类型
     * @param recoveryVersion 恢复版本
     * @param extraInfo 额外信息
     * @param iGetBizMetaDataDbAgent 业务方提供的元数据库访问
     * @param iCompleteRecover 完成恢复的回调
     */
    @WorkerThread
    public CloudKitError completeRecoveryMetaData(String module, String zone, boolean isFullSync, CloudDataType dataType, long recoveryVersion,
                                                  String extraInfo, IGetBizMetaDataDbAgent iGetBizMetaDataDbAgent, ICompleteRecoveryCallback iCompleteRecover) {

        if (serverShutdownSyncService) {
            AldaTorLogUtil.logInfo(TAG, "completeRecoveryMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        if (!PeldaVanManager.getInstance().isSyncSwitchOpen()) {
            CloudKitError error = CloudKitError.ERROR_SWITCH_STATE_NOT_MATCH;
            AldaTorLogUtil.logError(TAG, "completeRecoveryMetaData, " + error.getErrorMsg());
            return error;
        }

        return completeRecoveryMetaDataInner(module, zone, isFullSync, dataType, recoveryVersion, extraInfo, iGetBizMetaDataDbAgent, iCompleteRecover);
    }

    //---------------------------<End MetaData>------------------------------------------------

    //---------------------------<Start SpaceManage>------------------------------------------------

    /**
     * 查询文件是否存在于云端
     *
     * @param module                模块
     * @param cloudDataType         dataType
     * @param cloudFileExistRequest 请求体
     * @return {@link CloudFilesInCloudResult}
     */
    public CloudFilesInCloudResult isFilesExist(String module, CloudDataType cloudDataType, CloudFileExistRequest cloudFileExistRequest) {
        return CloudSpaceController.isFilesExist(module, cloudDataType, cloudFileExistRequest);
    }


    /**
     * 根据 cloudRecordName 释放云端空间
     *
     * @param module           模块
     * @param cloudDataType    dataType
     * @param cloudRecordNames 云端记录唯一标识
     * @return boolean 释放是否成功
     */
    public boolean releaseSpace(String module, CloudDataType cloudDataType, List<String> cloudRecordNames) {
        return CloudSpaceController.releaseSpace(module, cloudDataType, cloudRecordNames);
    }

    //---------------------------<End SpaceManage>--------------------------------------------------

    //---------------------------<Start FileSwitchPage>--------------------------------------------------


    /**
     * 查询打开了同步开关的设备列表，结果通过回调返回
     */
    public void getSyncSwitchOpenDeviceList(CloudCallback<PeldaVanOpenDeviceListResult> callback) {
        // The same guard-then-enable pattern as the other query entry points.
        if (ensureInitializedOrCallback(callback)) {
            return;
        }
        CtaInterceptor.enableRequest(true);
        CloudSyncSwitchOpenDeviceManager.getInstance().getSyncSwitchOpenDeviceList(callback);
    }

    /**
     * 跳转云设备列表页面
     *
     * @param activityContext 业务方的Activity
     */
    public CloudKitError gotoCloudDeviceListActivity(Context activityContext) {
        // Delegated to the device manager, which receives the caller's activity context.
        return CloudSyncSwitchOpenDeviceManager.getInstance().gotoCloudDeviceListActivity(activityContext);
    }

    /**
     * 判断是否支持同步开关设备列表
     */
    public boolean isSupportSyncSwitchOpenDeviceList(Context context) {
        return CloudSyncSwitchOpenDeviceManager.getInstance().isSupportSyncSwitchOpenDeviceList(context);
    }

    //---------------------------<End FileSwitchPage>--------------------------------------------------

    //---------------------------<Start MetaData>--------------------------------------------------

    @WorkerThread
    public void setForceSyncMark(boolean forceSyncBackup) {
        PreferenceStore.setForceSyncMark(forceSyncBackup);
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            return;
        }
        try {
            mCloudSyncService.setForceSyncMark(forceSyncBackup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按 uniqueId 列表拉取元数据
     *
     * @param module                模块名
     * @param zone
     * @param uniqueIdList          uniqueId列表
     * @param cloudGetMetaDataCallback 回调
     */
    @WorkerThread
    public void getMetaDataList(String module, String zone, CloudDataType cloudDataType, List<String> uniqueIdList,
                                ICloudGetMetaDataCallback cloudGetMetaDataCallback) {
        // Fetches by unique id with the `HAS_DATA` request source, with no shutdown or switch
        // gate.
        CloudMetaDataSyncMgr.getMetaDataList(module, zone, CloudCommRequestSource.HAS_DATA.getType(), cloudDataType, uniqueIdList, cloudGetMetaDataCallback);
    }
    //---------------------------<End MetaData>------------------------------------------------


    public void clearUserStatus() {
        if (mCloudSyncService == null) {
            AldaTorLogUtil.logInfo(TAG, "clearUserStatus service null return!");
            return;
        }
        try {
            AldaTorLogUtil.logInfo(TAG, "clearUserStatus");
            mCloudSyncService.clearUserStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @WorkerThread
    public CloudKitError clearSysVersionByModule(String module) {
        return clearSysVersionByModule(module, CloudDataType.PRIVATE);
    }

    @WorkerThread
    public CloudKitError clearSysVersionByModule(String module, CloudDataType cloudDataType) {
        if (serverShutdownSyncService) {
            AldaTorLogUtil.logInfo(TAG, "clearSysVersionByModule, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        return clearSysVersionByModuleInner(module, cloudDataType);
    }

    /**
     * Gated only on shutdown before clearing every module of the data type.
     */
    @WorkerThread
    public CloudKitError clearSysVersionByDataType(CloudDataType cloudDataType) {
        if (serverShutdownSyncService) {
            AldaTorLogUtil.logInfo(TAG, "clearSysVersionByDataType, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        return clearSysVersionByDataTypeInner(cloudDataType);
    }

    @WorkerThread
    public CloudKitError clearSysVersion(String module, String zone) {
        return clearSysVersion(module, zone, CloudDataType.PRIVATE);
    }

    @WorkerThread
    public CloudKitError clearSysVersion(String module, String zone, CloudDataType cloudDataType) {
        if (serverShutdownSyncService) {
            AldaTorLogUtil.logInfo(TAG, "clearSysVersion, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        return clearSysVersionInner(module, zone, cloudDataType);
    }

    @WorkerThread
    public void clearUserDataOnLogout() {
        AldaTorLogUtil.logInfo(TAG, "clearUserDataOnLogout---------");
        clearUserDataOnLogoutInner();
    }


}
