/*
 * Binds to a remote sync service over Android binder and forwards each sync request to it as a
 * module name, an operation code and a parameter map. getInstance creates one instance for the
 * process. init must run before any request, because it stores the context and callback and builds
 * the duplicate checkers; until then every public request returns false, -1 or null, or just
 * returns. A request that has a duplicate checker first drops repeats inside that checker's
 * window. It then calls bindSyncServiceBlock, which binds when no live agent exists and waits for
 * the connection callback, and finally invokes the agent, where an exception becomes the failure
 * value. The connection callback, cancelBind and shutdown share the agent reference and the
 * connected flag through one lock object.
 */
package com.heytap.cloud.sdk.stream;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.heytap.cloud.sdk.base.CloudBaseUtils;
import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.order.Operation;
import com.heytap.cloud.sdk.utils.SyncSdkDeviceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进行连接绑定，提供接口调用
 */
public class StreamSyncManager implements IStreamSyncRemoteCall {
    private static final String TAG = "StreamSyncManager";

    /**
     * Intent action used to locate the remote service; bindSyncServiceBlock limits the intent to
     * the package returned by CloudBaseUtils.getCloudPackageName.
     */
    private static final String ACTION_REMOTE_CALL_SYNC_SERVICE = "com.heytap.cloud.REMOTE_CALL_SYNC_SERVICE";
    private static final String TEST_PACKAGE_NAME = "com.heytap.cloudsdkdemo";
    /**
     * Thresholds for getRetryDeltaTime, compared with strict less-than in rising order: below 100
     * gives one minute, below 130 two, below 150 three, below 160 five, and anything else thirty.
     */
    private static final int ONE_MIN_TIME_BOUND = 100;
    private static final int TWO_MINS_TIME_BOUND = 130;
    private static final int THREE_MINS_TIME_BOUND = 150;
    private static final int FIVE_MINS_TIME_BOUND = 160;
    /**
     * Delays in milliseconds returned by getRetryDeltaTime; the largest, 30 * 60 * 1000 =
     * 1,800,000, fits easily in an int.
     */
    private static final int ONE_MIN = 60 * 1000;
    private static final int TWO_MINS = 2 * 60 * 1000;
    private static final int THREE_MINS = 3 * 60 * 1000;
    private static final int FIVE_MINS = 5 * 60 * 1000;
    private static final int THIRTY_MINS = 30 * 60 * 1000;

    /**
     * Windows in milliseconds within which a repeat of the same request kind is dropped; recovery
     * uses 3100 ms and every other kind 3000 ms.
     */
    private static final long TIME_INTERVAL_BACKUP = 3 * 1000;
    private static final long TIME_INTERVAL_RECOVERY = 3 * 1000 + 100;
    private static final long TIME_INTERVAL_CANCEL = 3 * 1000;
    private static final long TIME_INTERVAL_RECOVERY_FROM_ERROR = 3 * 1000;

    /**
     * bindSyncServiceBlock waits at most three rounds, each 3 s longer than the last (3 s, 6 s, 9
     * s), so a connection that never arrives costs about 18 s unless cancelBind wakes the waiter
     * sooner.
     */
    private static final int SERVICE_CONNECT_RETRY_TIMES = 3;
    private static final int SERVICE_CONNECT_RETRY_DURATION = 3 * 1000;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static StreamSyncManager sInstance;

    /**
     * Connection currently registered with bindService; it is set only after bindService returns
     * true, and cleared by shutdown or just before a rebind.
     */
    private CloudSyncConnectionHooker mConnectionHooker;
    private IConnectionCallback mConnectionCallback;
    /**
     * Volatile because the bind wait loop tests it outside the lock while the binder callback sets
     * it on another thread.
     */
    private volatile boolean mIsServiceConnected;
    /**
     * Proxy to the remote service, set in onServiceConnected and cleared on disconnect and
     * shutdown; every request reads it after binding and fails if it is still null.
     */
    private IStreamSyncRemoteAidl mCloudAgent;
    /**
     * Guards the agent, the connected flag and the hooker swap, and is also the monitor the bind
     * loop waits on and onServiceConnected notifies.
     */
    private final Object mServiceConnectLock = new Object();
    private Context mContext;
    /**
     * Set only by init; each public request checks it before anything else, except that
     * isSupported, getSyncDirectoryConfig, resign and resLogout run the service legality check
     * first.
     */
    private boolean mInited;
    /**
     * Set by cancelBind to end the bind wait loop early, and reset to false after each accepted
     * bindService so an old cancel does not cut short a new wait.
     */
    private boolean isCancelBind = false;

    /**
     * One checker per request kind, except that recovery(String) and recoveryFile share
     * mRecoveryMsgChecker, so either call within 3100 ms of the other is dropped.
     */
    private DuplicateMessageChecker mBackupMsgChecker;
    private DuplicateMessageChecker mRecoveryMsgChecker;
    private DuplicateMessageChecker mBackupSequeMsgChecker;
    private DuplicateMessageChecker mRecoverySequeMsgChecker;
    private DuplicateMessageChecker mRecoveryFromErrorMsgChecker;
    private DuplicateMessageChecker mCancelUploadMsgChecker;
    private DuplicateMessageChecker mCancelDownloadMsgChecker;

    /**
     * Receives binder callbacks; bindSyncServiceBlock creates a fresh instance for each bind
     * attempt.
     */
    private final class CloudSyncConnectionHooker implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CloudLogUtils.d(TAG, "onServiceConnected, " + name);
            // The agent and flag are published under the lock before notifyAll, so the thread
            // parked in bindSyncServiceBlock wakes, sees the flag true and leaves its loop; the
            // app callback runs while the lock is still held.
            synchronized (mServiceConnectLock) {
                mCloudAgent = com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl.Stub.asInterface(service);
                mIsServiceConnected = true;
                mServiceConnectLock.notifyAll();
                if (mConnectionCallback != null) {
                    mConnectionCallback.onServiceConnected(name, service);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CloudLogUtils.d(TAG, "onServiceDisconnected" + name);
            // The hooker stays registered here while the agent becomes null, so the next request's
            // bindSyncServiceBlock unbinds the stale connection and binds afresh.
            synchronized (mServiceConnectLock) {
                mIsServiceConnected = false;
                mCloudAgent = null;
                if (mConnectionCallback != null) {
                    mConnectionCallback.onServiceDisconnected(name);
                }
            }
        }
    }

    /**
     * The outer null test skips locking once the instance exists; the inner test stops two threads
     * that both passed the first test from each creating an instance.
     */
    public static StreamSyncManager getInstance() {
        if (sInstance == null) {
            synchronized (StreamSyncManager.class) {
                if (sInstance == null) {
                    sInstance = new StreamSyncManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Must precede any request. Calling it again replaces the context and callback and rebuilds
     * every checker, which forgets all last-call times, so the next call of each kind passes.
     */
    public void init(Context cxt, IConnectionCallback callback) {
        mConnectionCallback = callback;
        mContext = cxt;
        mInited = true;
        mBackupMsgChecker = new DuplicateMessageChecker(TIME_INTERVAL_BACKUP);
        mRecoveryMsgChecker = new DuplicateMessageChecker(TIME_INTERVAL_RECOVERY);
        mBackupSequeMsgChecker = new DuplicateMessageChecker(TIME_INTERVAL_BACKUP);
        mRecoverySequeMsgChecker = new DuplicateMessageChecker(TIME_INTERVAL_RECOVERY);
        mRecoveryFromErrorMsgChecker = new DuplicateMessageChecker(TIME_INTERVAL_RECOVERY_FROM_ERROR);
        mCancelUploadMsgChecker = new DuplicateMessageChecker(TIME_INTERVAL_CANCEL);
        mCancelDownloadMsgChecker = new DuplicateMessageChecker(TIME_INTERVAL_CANCEL);
    }

    /**
     * Clears the agent and flag before unbinding, so any later request rebinds from scratch; an
     * exception from unbindService is logged and shutdown still returns normally.
     */
    public void shutdown() {
        try {
            synchronized (mServiceConnectLock) {
                mIsServiceConnected = false;
                mCloudAgent = null;
                if (mConnectionHooker != null) {
                    mContext.unbindService(mConnectionHooker);
                    mConnectionHooker = null;
                }
            }
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "shutDown failed. error = " + e.getMessage());
        }
    }

    /**
     * Synchronized on the manager, so concurrent requests bind one at a time and a later caller
     * usually finds the agent already set. It returns silently on every failure, and callers
     * detect that only through a null mCloudAgent afterwards.
     */
    private synchronized void bindSyncServiceBlock() {
        // The legality check runs only when a context is present.
        if (mContext != null && !SyncSdkDeviceUtil.isCloudServiceLegal(mContext)) {
            CloudLogUtils.e(TAG, "CloudService not legal");
            return;
        }
        // Binds when either reference is missing; a null agent with a hooker still set means the
        // service disconnected, and that old connection is released below before binding again.
        if ((mCloudAgent == null)
            || (mConnectionHooker == null)) {
            CloudLogUtils.d(TAG, "mAgentService is null, start bind.");
            String targetName = CloudBaseUtils.getCloudPackageName(mContext);
            if (TextUtils.isEmpty(targetName)) {
                CloudLogUtils.e(TAG, "bindSyncServiceBlock. TextUtils.isEmpty(targetName) is true.");
                return;
            }
            // Unbinding under the connect lock keeps this hooker swap from interleaving with
            // shutdown, which also clears the hooker under the same lock.
            synchronized (mServiceConnectLock) {
                if (mConnectionHooker != null) {
                    try {
                        mContext.unbindService(mConnectionHooker);
                    } catch (Exception e) {
                        CloudLogUtils.e(TAG, "unbindService error: " + e.getMessage());
                    }
                    mConnectionHooker = null;
                }
            }
            CloudSyncConnectionHooker connection = new CloudSyncConnectionHooker();
            Intent intent = new Intent(ACTION_REMOTE_CALL_SYNC_SERVICE);
            intent.setPackage(targetName);

            // The helper turns the package-scoped action intent into an explicit intent for
            // binding; a null result means nothing was resolved, and the method returns without
            // binding.
            Intent bindIntent = CloudBaseUtils.createExplicitFromImplicitPdIntent(mContext, intent);
            if (bindIntent == null) {
                return;
            }
            boolean result = false;
            try {
                result = mContext.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                CloudLogUtils.e(TAG, "bindService error: " + e.getMessage());
            }
            if (result) {
                CloudLogUtils.i(TAG, "bindSyncServiceBlock success !");
                // The hooker is stored only when bindService accepted the request, so a refused
                // bind leaves none and the next request tries again.
                mConnectionHooker = connection;
                isCancelBind = false;
                // The condition is rechecked each round; the waits are 3000, 6000 and 9000 ms.
                // wait releases the lock, so onServiceConnected can take it and notify. If every
                // round times out, the method returns with the agent possibly still null and the
                // request fails, but a late connection still sets the agent for the next request.
                for (int i = 0; i < SERVICE_CONNECT_RETRY_TIMES && !mIsServiceConnected && !isCancelBind; i++) {
                    synchronized (mServiceConnectLock) {
                        try {
                            mServiceConnectLock.wait(SERVICE_CONNECT_RETRY_DURATION * (i + 1));
                        } catch (Exception e) {
                            CloudLogUtils.e(TAG, "bindService e:" + e.getMessage());
                        }
                    }
                }
            } else {
                CloudLogUtils.e(TAG, "bindSyncServiceBlock failed !");
                return;
            }
        }
    }

    /**
     * Acts only while not connected: it sets the cancel flag and wakes the waiting binder thread,
     * whose request then fails on a null agent. The bind itself stays registered and may still
     * connect later.
     */
    public void cancelBind() {
        CloudLogUtils.i(TAG, "cancelBind");
        synchronized (mServiceConnectLock) {
            if (!mIsServiceConnected) {
                isCancelBind = true;
                mServiceConnectLock.notifyAll();
            }
        }
    }

    /**
     * Every branch overwrites the initial value. For example, 120 is not below 100 but is below
     * 130, so the result is TWO_MINS = 120000; 165 passes every threshold and gives THIRTY_MINS =
     * 1800000.
     */
    public long getRetryDeltaTime(int timeBound) {
        long timeStamp = ONE_MIN;
        if (timeBound < ONE_MIN_TIME_BOUND) {
            timeStamp = ONE_MIN;
        } else if (timeBound < TWO_MINS_TIME_BOUND) {
            timeStamp = TWO_MINS;
        } else if (timeBound < THREE_MINS_TIME_BOUND) {
            timeStamp = THREE_MINS;
        } else if (timeBound < FIVE_MINS_TIME_BOUND) {
            timeStamp = FIVE_MINS;
        } else {
            timeStamp = THIRTY_MINS;
        }
        return timeStamp;
    }

    /**
     * Returns a fixed constant.
     */
    public static int getCloudSDKVersionCode() {
        return 161;
    }

    /**
     * Follows the sequence shared by most requests: init check, duplicate check, blocking bind,
     * agent null check, then execute with code 21 and an empty map. For example, after an accepted
     * call at time t, a call at t+2000 is dropped and returns false; a call at t+3500 passes.
     */
    @Override
    public boolean backup(String modeName) {
        CloudLogUtils.i(TAG, "backup call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        if (mBackupMsgChecker != null && mBackupMsgChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "backup msg is duplicate.");
            return false;
        }

        boolean result = false;
        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            Map params = new HashMap();
            // The result is the remote boolean; an exception thrown by the call is logged and
            // leaves result false.
            result = mCloudAgent.execute(modeName, 21, params);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "backup call failed. error = " + e.getMessage());
        }
        return result;
    }

    @Override
    public boolean recovery(String modeName) {
        CloudLogUtils.i(TAG, "recovery call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        if (mRecoveryMsgChecker != null && mRecoveryMsgChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "recovery msg is duplicate.");
            return false;
        }

        boolean result = false;
        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            Map params = new HashMap();
            result = mCloudAgent.execute(modeName, 22, params);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "recovery call failed. error = " + e.getMessage());
        }
        return result;
    }

    /**
     * Sends code 36 under the file name and shares the recovery checker, so it also blocks
     * recovery(String) for 3100 ms.
     */
    @Override
    public boolean recoveryFile(String name) {
        CloudLogUtils.i(TAG, "recovery file call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        if (mRecoveryMsgChecker != null && mRecoveryMsgChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "recovery file msg is duplicate.");
            return false;
        }

        boolean result = false;
        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            Map params = new HashMap();
            result = mCloudAgent.execute(name, 36, params);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "recovery call failed. error = " + e.getMessage());
        }
        return result;
    }

    /**
     * Has no duplicate check, so every call reaches the service; it sends code 28.
     */
    @Override
    public boolean isSupported(String modeName, String type) {
        if (mContext != null && !SyncSdkDeviceUtil.isCloudServiceLegal(mContext)) {
            return false;
        }
        CloudLogUtils.i(TAG, "isSupported call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }

        boolean result = false;
        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            Map params = new HashMap();
            result = mCloudAgent.execute(modeName, 28, params);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "isSupported call failed. error = " + e.getMessage());
        }
        return result;
    }

    @Override
    public boolean recoveryFromError(String modeName) {
        CloudLogUtils.i(TAG, "recoveryFromError call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        if (mRecoveryFromErrorMsgChecker != null && mRecoveryFromErrorMsgChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "recoveryFromError msg is duplicate.");
            return false;
        }

        boolean result = false;
        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            Map params = new HashMap();
            result = mCloudAgent.execute(modeName, 31, params);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "recoveryFromError call failed. error = " + e.getMessage());
        }
        return result;
    }

    /**
     * retrySync, syncIgnorePower and syncIgnoreTemperature have no duplicate filter, so each call
     * reaches the service; they send codes 41, 39 and 40 respectively.
     */
    @Override
    public boolean retrySync(String name) {
        CloudLogUtils.i(TAG, "retrySync");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }

        boolean result = false;
        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            Map params = new HashMap();
            result = mCloudAgent.execute(name, 41, params);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "recoveryFromError call failed. error = " + e.getMessage());
        }
        return result;
    }

    @Override
    public boolean syncIgnorePower(String name) {
        CloudLogUtils.i(TAG, "syncIgnorePower");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }

        boolean result = false;
        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            Map params = new HashMap();
            result = mCloudAgent.execute(name, 39, params);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "recoveryFromError call failed. error = " + e.getMessage());
        }
        return result;
    }

    @Override
    public boolean syncIgnoreTemperature(String name) {
        CloudLogUtils.i(TAG, "syncIgnoreTemperature");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }

        boolean result = false;
        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            Map params = new HashMap();
            result = mCloudAgent.execute(name, 40, params);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "recoveryFromError call failed. error = " + e.getMessage());
        }
        return result;
    }

    @Override
    public boolean recovery(String modeName, List<Operation> seque) {
        CloudLogUtils.i(TAG, "recovery sequence call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        if (mRecoverySequeMsgChecker != null && mRecoverySequeMsgChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "recovery sequence msg is duplicate.");
            return false;
        }

        boolean result = false;
        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            Map params = new HashMap();
            params.put("sync_sequence", seque);
            result = mCloudAgent.execute(modeName, 32, params);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "recovery call failed. error = " + e.getMessage());
        }
        return result;
    }

    @Override
    public boolean backup(String modeName, List<Operation> seque) {
        CloudLogUtils.i(TAG, "backup sequence call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        if (mBackupSequeMsgChecker != null && mBackupSequeMsgChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "backup Seque msg is duplicate.");
            return false;
        }

        boolean result = false;
        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            Map params = new HashMap();
            params.put("sync_sequence", seque);
            result = mCloudAgent.execute(modeName, 33, params);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "backup call failed. error = " + e.getMessage());
        }
        return result;
    }

    @Override
    public boolean downloadForegroundFiles(String modelName, List<StreamSyncFileParams> fileList) {
        CloudLogUtils.i(TAG, "downloadForegroundFiles call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }

        if (fileList == null || fileList.size() == 0) {
            CloudLogUtils.e(TAG, "needCancel .  files is empty.");
            return false;
        }
        CloudLogUtils.i(TAG, "start. fileList size = " + fileList.size());
        boolean result = false;
        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            Map params = new HashMap();
            params.put("sync_file_params", fileList);
            result = mCloudAgent.execute(modelName,
                23, params);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "isLogin call failed. error = " + e.getMessage());
        }
        return result;
    }

    @Override
    public boolean cancelUploadFiles(String modelName, List<StreamSyncFileParams> fileList, boolean clearCache) {
        CloudLogUtils.i(TAG, "cancelUploadFiles call. isClearCache = " + clearCache);
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        if (mCancelUploadMsgChecker != null && mCancelUploadMsgChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "cancel upload msg is duplicate.");
            return false;
        }

        if (fileList == null || fileList.size() == 0) {
            CloudLogUtils.e(TAG, "needCancel .  files is empty.");
            return false;
        }
        CloudLogUtils.i(TAG, "needCancel start. fileList size = " + fileList.size());
        boolean result = false;
        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            Map params = new HashMap();
            params.put("sync_file_params", fileList);
            // execute2 carries the clearCache flag beside the file list, with code 30.
            result = mCloudAgent.execute2(modelName, 30, params,
                clearCache);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "isLogin call failed. error = " + e.getMessage());
        }
        return result;
    }

    @Override
    public int hadLoginTv(String modelName) {
        CloudLogUtils.i(TAG, "hadLoginTv call. module: " + modelName);
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return -1;
        }

        Integer state = -1;
        boolean result = false;
        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return -1;
            }
            Map params = new HashMap();
            Map extraParams = new HashMap();
            // execute3 takes a second, empty map, and the state is read from that map under
            // key_tv_login_state only after a true result.
            result = mCloudAgent.execute3(modelName, 35, params, extraParams);
            if (result) {
                state = (Integer) extraParams.get("key_tv_login_state");
            }
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "hadLoginTv call failed. error = " + e.getMessage());
        }
        if (state != null) {
            return state;
        }
        return -1;
    }

    @Override
    public boolean modifySwitchState(String modelName, int switchStatus) {
        CloudLogUtils.i(TAG, "modifySwitchState call. module: " + modelName + " value: " + switchStatus);
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }

        boolean result = false;
        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            Map params = new HashMap();
            params.put("key_req_switch_value", switchStatus);
            Map extraParams = new HashMap();
            result = mCloudAgent.execute3(modelName, 34, params, extraParams);
            if (result) {
                CloudLogUtils.i(TAG, "modifySwitchState call success.");
            } else {
                CloudLogUtils.e(TAG, "modifySwitchState call failed.");
            }
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "modifySwitchState call failed. error = " + e.getMessage());
        }
        return result;
    }

    @Override
    public Bundle getDeviceInfo() {
        CloudLogUtils.i(TAG, "getDeviceInfo call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return null;
        }

        Bundle result = null;
        bindSyncServiceBlock();
        if (mCloudAgent == null) {
            CloudLogUtils.e(TAG, "mCloudAgent == null");
            return null;
        }
        try {
            Map params = new HashMap();
            Bundle bundle = mCloudAgent.execute4("album",
                42, params);
            if (bundle != null) {
                // Setting the class loader lets Parcelable values in the bundle be unparcelled
                // with this app's classes when they are read later.
                bundle.setClassLoader(getClass().getClassLoader());
                result = bundle;
            }
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "getDeviceInfo call failed. error = " + e.getMessage());
        }
        return result;
    }

    @Override
    public boolean cancelDownloadFiles(String modelName, List<StreamSyncFileParams> fileIds, boolean clearCache) {
        CloudLogUtils.i(TAG, "cancelDownloadFiles call. isClearCache = " + clearCache);
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        if (mCancelDownloadMsgChecker != null && mCancelDownloadMsgChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "cancel download msg is duplicate.");
            return false;
        }

        if (fileIds == null || fileIds.size() == 0) {
            CloudLogUtils.e(TAG, "needCancel .  files is empty.");
            return false;
        }
        CloudLogUtils.i(TAG, "needCancel start. fileIds size = " + fileIds.size());
        boolean result = false;
        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            Map params = new HashMap();
            params.put("sync_file_params", fileIds);
            result = mCloudAgent.execute2(modelName, 24, params,
                clearCache);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "isLogin call failed. error = " + e.getMessage());
        }
        return result;
    }

    @Override
    public Bundle getSupportModule(String pkgName) {
        CloudLogUtils.i(TAG, "getSupportModule call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return null;
        }

        Bundle result = null;
        bindSyncServiceBlock();
        if (mCloudAgent == null) {
            CloudLogUtils.e(TAG, "mCloudAgent == null");
            return null;
        }
        try {
            Map params = new HashMap();
            params.put("package_name", pkgName);
            Bundle bundle = mCloudAgent.execute4(null,
                38, params);
            if (bundle != null) {
                bundle.setClassLoader(getClass().getClassLoader());
                if (bundle.getBoolean("key_execute_success", false)) {
                    result = bundle;
                    CloudLogUtils.i(TAG, "getSupportModule call success. bundle = " + result);
                    return result;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "getSupportModule call failed. error = " + e.getMessage());
        }
        return result;
    }

    @Override
    public boolean isLogin() {
        CloudLogUtils.i(TAG, "isLogin call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }

        boolean result = false;
        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            Map params = new HashMap();
            result = mCloudAgent.execute(null, 25, params);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "isLogin call failed. error = " + e.getMessage());
        }
        return result;
    }

    @Override
    public StreamSyncDirectoryConfigResult getSyncDirectoryConfig(String modelName, int configVersion) {
        if (mContext != null && !SyncSdkDeviceUtil.isCloudServiceLegal(mContext)) {
            return null;
        }
        CloudLogUtils.i(TAG, "getSyncDirectoryConfig call. configVersion = " + configVersion);
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return null;
        }

        StreamSyncDirectoryConfigResult result = null;
        bindSyncServiceBlock();
        if (mCloudAgent == null) {
            CloudLogUtils.e(TAG, "mCloudAgent == null");
            return null;
        }
        try {
            Map params = new HashMap();
            params.put("get_sync_directory_config", String.valueOf(configVersion));
            Map extraParams = new HashMap();
            boolean invokeResult = mCloudAgent.execute3(modelName,
                29, params, extraParams);
            if (invokeResult) {
                result = (StreamSyncDirectoryConfigResult) extraParams.get(
                    "get_sync_directory_config");
                if (result != null) {
                    CloudLogUtils.i(TAG, "getSyncDirectoryConfig call success. result = " + result.toString());
                } else {
                    CloudLogUtils.i(TAG, "getSyncDirectoryConfig call success. result = null");
                }
            } else {
                CloudLogUtils.e(TAG, "getSyncDirectoryConfig call failed. invokeResult = " + invokeResult);
            }
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "getSyncDirectoryConfig call failed. error = " + e.getMessage());
        }
        return result;
    }

    @Override
    public void login() {
        CloudLogUtils.i(TAG, "login call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return;
        }

        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return;
            }
            Map params = new HashMap();
            mCloudAgent.execute(null, 26, params);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "login call failed. error = " + e.getMessage());
        }
    }

    @Override
    public void resign() {
        if (mContext != null && !SyncSdkDeviceUtil.isCloudServiceLegal(mContext)) {
            return;
        }
        CloudLogUtils.i(TAG, "resign call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return;
        }

        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return;
            }
            Map params = new HashMap();
            mCloudAgent.execute(null, 27, params);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "login call failed. error = " + e.getMessage());
        }
    }

    @Override
    public void resLogout() {
        if (mContext != null && !SyncSdkDeviceUtil.isCloudServiceLegal(mContext)) {
            return;
        }
        CloudLogUtils.i(TAG, "resLogout call");
        if (!mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return;
        }

        bindSyncServiceBlock();
        try {
            if (mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return;
            }
            Map params = new HashMap();
            mCloudAgent.execute(null, 43, params);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "resLogout call failed. error = " + e.getMessage());
        }
    }

    /**
     * Rate gate that accepts one call per window. mLastClickTime starts at 0, so the first call
     * after init always passes, because the current time is far above the interval. A dropped call
     * does not move the stored time, so the window counts from the last accepted call. Math.abs
     * also blocks a call when the clock has moved back by no more than the interval.
     */
    private final class DuplicateMessageChecker {

        private long mLastClickTime;
        private long mIntervalTime;

        public DuplicateMessageChecker(long intervalTime) {
            this.mIntervalTime = intervalTime;
        }

        public boolean checkIsDuplicate() {
            long currentTime = System.currentTimeMillis();
            if (Math.abs(currentTime - mLastClickTime) > mIntervalTime) {
                mLastClickTime = currentTime;
                return false;
            }
            return true;
        }
    }
}
