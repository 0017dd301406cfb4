/*
 * Runs note sync through a remote service bound over Android IPC, and reports each outcome back to
 * TaskSchedule. remoteAgent, bound and busy are shared by the connection callbacks, the posted
 * account and switch tasks, and the scheduled handleRequest. Every operation calls setBusy(true)
 * first, which cancels any pending unbind. When it finishes, setBusy(false) queues an unbind
 * 600000 ms later, so an idle service is released after ten minutes. Binding blocks the caller
 * until onServiceConnected signals the condition or three timed waits expire.
 */
package app.notesync

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import androidx.annotation.WorkerThread
import app.cloud.permission.CloudPermissionManager
import app.config3.AppConstants
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.sdk.clouddisk.manager.MessageHandler
import app.sync.track.SyncTracker
import thread.ThreadUtils
import app.transfer.callback.InterceptCallback
import account.manager.CloudAccountManager
import account.model.CloudAccountEntity
import com.cloud.framework.agent.common.MetaScheduleRequest
import com.cloud.framework.agent.common.MetaScheduleResult
import com.cloud.framework.agent.common.ISyncAgent as SyncAgent
import com.cloud.framework.agent.common.SyncCallback
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.schedule.impl.TaskSchedule
import com.cloud.module.util.SyncAgentUtils
import com.heytap.cloud.ISyncRemoteAgent
import com.heytap.cloud.commonbase.utils.NetworkUtil
import app.util2.PackageUtils
import com.heytap.cloud.permission.capability.StorageCapabilityBinding
import com.heytap.cloud.push.bean.CloudMessage
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 笔记部分同步逻辑
 */
class RemoteNoteSyncAgent : SyncAgent {
    companion object {
        private const val TAG = "RemoteNoteSyncAgent"

        private const val REMOTE_ACTION =  "com.heytap.cloud.REMOTE_SYNC_MODULE_NOTE"
        private const val SERVICE_CLASS = "com.heytap.cloud.sync.note.SyncNoteServive"
        private const val COLOR_NOTE_PACKAGE = "com.coloros.note"
        private const val NEARME_NOTE_PACKAGE = "com.nearme.note"

        /**
         * Base wait for binding. The waits grow as 2000, 4000 and 6000 ms, so binding can block
         * for up to 12000 ms.
         */
        private const val RETRY_WAIT_MS = 2000
        /**
         * Bundle key that carries the module's switch state to the remote service.
         */
        private const val KEY_SYNC_REQUIRE_NETWORK_TYPE = "key_sync_require_network_type"

    }

    /**
     * Null until a connection arrives, and set back to null on disconnect, binder death or unbind;
     * callers test it before each remote call.
     */
    private var remoteAgent: ISyncRemoteAgent? = null
    /**
     * True only from the point a request passes its gates until its result is reported; isReady
     * returns this value.
     */
    private var syncing: Boolean = false
    /**
     * Must be set before reportResult runs, because reportResult dereferences it with !!.
     */
    private var currentRequest: MetaScheduleRequest? = null
    /**
     * Set on connection and cleared in clearRemoteAgent; bindRemoteService polls it between waits.
     */
    private var bound: Boolean = false
    private var callback: SyncCallback? = null
    /**
     * While true, a queued unbind only logs and leaves the connection in place.
     */
    private var busy: Boolean = false
    private var lock: ReentrantLock = ReentrantLock()
    /**
     * Signaled from onServiceConnected to wake a thread waiting in bindRemoteService.
     */
    private val connectCondition: Condition = lock.newCondition()
    private val syncTypeKey = "SYNC_TYPE"
    private val networkTypeKey = "REQUIRED_NETWORK_TYPE"
    private val indicatorKey = "INDICATOR"
    /**
     * 600000 ms is ten minutes of idleness before the service is unbound.
     */
    private val unbindDelayMs = 600000L


    private val serviceConnection =  object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            CloudLog.debug(TAG, "onServiceConnected = $name")
            remoteAgent = ISyncRemoteAgent.Stub.asInterface(binder)
            try {
                // Linking lets deathRecipient drop the reference if the remote process dies; a
                // failure here is logged and the connection is still used.
                remoteAgent?.asBinder()?.linkToDeath(deathRecipient, 0)
            } catch (e: RemoteException) {
                CloudLog.debug(TAG, "onServiceConnected mRemoteAgent = e${e.message}")
            }
            bound = true
            // The lock must be held to signal the condition.
            lock.withLock {
                connectCondition.signal()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            CloudLog.warn(TAG, "onServiceDisconnected $name")
            // Clears the reference and the bound flag, so the next operation binds again.
            clearRemoteAgent()

        }
    }

    /**
     * A single Runnable instance is used so that removeCallbacks in cancelUnbind can find and
     * cancel it.
     */
    private val unbindTask = Runnable {
        unbindService3()
    }

    private val deathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            // Only unlinks and drops the reference; callers that test remoteAgent for null then
            // treat the service as gone.
            if (remoteAgent == null) {
                return
            }
            remoteAgent?.asBinder()?.unlinkToDeath(this, 0)
            remoteAgent = null
        }
    }

    private val taskSchedule = TaskSchedule.getInstance()

    private fun cancelUnbind() {
        ThreadUtils.removeCallbacks(unbindTask)
    }

    private fun isLoggedOut(): Boolean {
        return !CloudAccountManager.getInstance().isLogin2
    }

    /**
     * Binds if needed, then forwards a login, or a logout with the delete-data flag, to the remote
     * service. busy is cleared on success and on RemoteException, so the unbind countdown restarts
     * either way.
     */
    private fun handleAccountChange(accountEntity: CloudAccountEntity) {
        try {
            setBusy(true)
            if (remoteAgent == null) {
                bindRemoteService()
            }
            CloudLog.error(TAG,
                "onLogin mRemoteAgent  login =" + accountEntity.isLogin
                            + "  delete=" + accountEntity.isCheckDeleteData)
            if (remoteAgent != null) {
                if (accountEntity.isLogin) {
                    remoteAgent?.onAccountLogin()
                } else {
                    remoteAgent?.onAccountLogout(accountEntity.isCheckDeleteData)
                }
            }
            setBusy(false)
        } catch (e: RemoteException) {
            CloudLog.error(TAG, e.message)
            setBusy(false)
        }
    }

    /**
     * Works like handleAccountChange, but setModuleState is only reached when the remote call does
     * not throw.
     */
    private fun handleAutoSyncSwitch(enabled: Boolean) {
        try {
            setBusy(true)
            if (remoteAgent == null) {
                bindRemoteService()
            }
            CloudLog.warn("HandleTaskSync",
                "$TAG :onSwitchOpen mRemoteAgent   = $remoteAgent")
            if (remoteAgent != null) {
                remoteAgent?.onAutoSyncEnabled(enabled)
            }
            setBusy(false)
            TaskSchedule.getInstance().setModuleState(this.module, enabled, false)
        } catch (e: RemoteException) {
            CloudLog.error(TAG,
                "onSwitchOpen mRemoteAgent   =" + e.message
            )
            setBusy(false)
        }
    }

    /**
     * Runs from the delayed unbindTask. Unbinding a connection that is not registered throws, and
     * that exception is caught and logged.
     */
    private fun unbindService3() {
        try {
            if (busy) {
                CloudLog.warn(TAG, "unbindService cancel")
            } else {
                GlobalContext.getContext().unbindService(serviceConnection)
                clearRemoteAgent()
                CloudLog.warn(TAG, "unbindService success")
            }
        } catch (e: Exception) {
            CloudLog.error(TAG, "unbindService error:" + e.message)
        }
    }

    private fun clearRemoteAgent() {
        try {
            // Unlinking first stops the old binder's death from reaching deathRecipient after the
            // reference is gone.
            remoteAgent?.asBinder()?.unlinkToDeath(deathRecipient, 0)
            remoteAgent = null
            bound = false
        } catch (e: Exception) {
            CloudLog.error(TAG, e.message)
        }
    }

    private fun scheduleUnbind() {
        ThreadUtils.postDelayed(unbindTask, unbindDelayMs)
    }

    /**
     * Each call cancels the pending unbind first, so at most one is queued. For example, if busy
     * ends at t=0 and again at t=5 min, the service is unbound at t=15 min.
     */
    private fun setBusy(busy: Boolean) {
        cancelUnbind()
        this.busy = busy
        if (!busy) {
            scheduleUnbind()
        }
    }

    override fun getModule(): String {
        return "note"
    }

    override fun isReady(): Boolean {
        return syncing
    }

    /**
     * Blocks the calling thread; callers here reach it from posted tasks or the worker-thread
     * handleRequest.
     */
    private fun bindRemoteService() {
        try {
            try {
                val intent = createBindIntent()
                if (intent != null) {
                    CloudLog.debug(TAG, "bindService Intent i = $intent")
                    GlobalContext.getContext().bindService(intent,
                        serviceConnection,
                        Context.BIND_AUTO_CREATE
                    )
                }

                // Runs with i = 0, 1, 2 and returns as soon as bound is true, checked before each
                // wait.
                for (i in 0..2) {
                    if (bound) {
                        return
                    }
                    lock.withLock {
                        try {
                            // Returns early when onServiceConnected signals; otherwise it times
                            // out after (i+1)*2000 ms and the loop checks again.
                            connectCondition.await((i + 1) * RETRY_WAIT_MS.toLong(),
                                TimeUnit.MILLISECONDS
                            )
                        } catch (e: Exception) {
                            CloudLog.error(TAG, "bindService e:" + e.message)
                        }
                    }
                }
            } catch (e: Exception) {
                CloudLog.error(TAG, "onPerformSync Exception = " + e.message)
            }
        } finally {
            // Only logs; the caller learns of a failed bind by finding remoteAgent still null.
            if (!bound) {
                CloudLog.error(TAG, "bindService failed")
            }
        }
    }

    /**
     * Prefers the new notes package when it is installed, otherwise uses secondaryHost; the action
     * and service class are the same in both cases.
     */
    protected fun createBindIntent(): Intent? {
        val intent = Intent(REMOTE_ACTION)
        val context = GlobalContext.getContext()
        if (PackageUtils.isPackageInstalled(context, AppConstants.PACKAGE_NEW_NOTES)) {
            intent.component = ComponentName(AppConstants.PACKAGE_NEW_NOTES, SERVICE_CLASS)
        } else {
            intent.component = ComponentName(AppConstants.secondaryHost, SERVICE_CLASS)
        }
        return intent
    }

    protected fun reportResult(result: InterceptResult) {
        // Built from currentRequest with a fixed 5 * 60 * 1000 = 300000 ms value and the request's
        // retry count plus one.
        val scheduleResult = MetaScheduleResult(
            currentRequest!!.id,
            result.code,
            currentRequest!!.retry,
            5 * 60 * 1000L,
            null,
            currentRequest!!.retryCount + 1
        )
        taskSchedule.handleResult(scheduleResult)
        // Pairs with the 0 sent at the start of handleRequest.
        callback?.onSyncResult(this.module, 1)
        setBusy(false)
    }

    /**
     * Passes the push to MessageHandler and records it; the service binding is not used here.
     */
    override fun process(context: Context, messageContent: String, cloudMessage: CloudMessage?) {
        MessageHandler.handle(cloudMessage)
        SyncTracker.trackOcloudChangePush("1")

    }

    /**
     * Posted so the up to 12-second bind wait does not block the caller.
     */
    override fun clearData(accountEntity: CloudAccountEntity) {
        ThreadUtils.post { handleAccountChange(accountEntity) }
    }

    @WorkerThread
    override fun handleRequest(request: MetaScheduleRequest): Boolean {
        // Marked busy first, so a pending unbind cannot release the service mid-request.
        setBusy(true)
        callback?.onSyncResult(this.module, 0)
        var innerBundle: Bundle? = null
        // Keeps errorPunlic if the service cannot be bound or the remote call throws.
        val result = InterceptResult().apply {
            code = InterceptResult.errorPunlic
        }

        currentRequest = request
        val bundle = Bundle().apply {
            putInt(syncTypeKey, request.type)
            putInt(networkTypeKey, request.requiredNetworkType)
            putInt("REQUEST_SOURCE", request.requestSource)
            putInt(indicatorKey, request.retryCount)
            putInt(KEY_SYNC_REQUIRE_NETWORK_TYPE, SyncAgentUtils.getModuleSwitchState(GlobalContext.getContext(), module));
        }

        // 检查存储权限
        if (!CloudPermissionManager().isAllGranted(GlobalContext.getContext(), StorageCapabilityBinding.manageStorage)) {
            CloudLog.warn(TAG, "onSchedule, checkSelfPermissions denied.")
            result.code = 111
            reportResult(result)
            return false
        }

        if (isLoggedOut()) {
            CloudLog.warn(TAG, "onSchedule, do nothing because account is logout")
            result.code = 103
            reportResult(result)
            return false
        }

        if (!NetworkUtil.isNetworkConnected(GlobalContext.getContext())) {
            CloudLog.warn(TAG, "onSchedule, network not connected")
            result.code = 51
            reportResult(result)
            return false
        }
        // Reached only after all three gates pass.
        syncing = true;

        if (remoteAgent == null) {
            bindRemoteService()
        }

        // If binding failed, the default error code is still reported below.
        if (remoteAgent != null) {
            try {
                CloudLog.warn(TAG, "onSchedule mRemoteAgent.onPerformSync() start.")
                innerBundle = remoteAgent?.onPerformSync(bundle)
                // 透传返回的执行结果
                if (innerBundle != null) {
                    // 本地异常
                    if (innerBundle.getInt("local_exception") != 0) {
                        // The flags are read in order and the first nonzero one wins. For example,
                        // local 0 and network 1 gives errorLimitNetError. A missing key reads as
                        // 0.
                        result.code = InterceptResult.errorPunlic
                    }
                    // 网络异常
                    else if (innerBundle.getInt("network_exception") != 0) {
                        result.code = InterceptResult.errorLimitNetError
                    }
                    // 云端异常
                    else if (innerBundle.getInt("server_rsp_exception") != 0) {
                        result.code = InterceptResult.errorLimitNetError
                    } else {
                        result.code = InterceptResult.success
                    }
                } else {
                    result.code = InterceptResult.errorPunlic
                }
                if (CloudLog.isDebug) {
                    CloudLog.debug(TAG, "onSchedule mRemoteAgent.onPerformSync() end. result = " + result.code)
                }
            } catch (e: Exception) {
                // A thrown exception leaves result.code at whatever was last assigned, errorPunlic
                // if onPerformSync itself threw.
                CloudLog.error(TAG, "e = " + e.message)
            }
        }

        // Every request that passes the gates returns true, whether the sync succeeded or not.
        reportResult(result)
        syncing = false
        return true
    }

    override fun isEnabled(): Boolean {
        return false
    }

    override fun setEnabled(enabled: Boolean) {
        // Returns at once; the remote notification and setModuleState happen later on a posted
        // task.
        ThreadUtils.postTask { handleAutoSyncSwitch(enabled) }
    }

    override fun setPriority(priority: Int) {

    }

    override fun getPriority(): Int {
        return 0
    }

    override fun reset() {

    }

    override fun setCallback(iSyncResultCallback: InterceptCallback) {

    }

    override fun setListener(iSyncResultCallback: InterceptCallback) {

    }
}
