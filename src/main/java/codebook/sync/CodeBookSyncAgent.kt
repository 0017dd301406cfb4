/*
 * Connects the cloud app's codebook module to a separate codebook sync service, using Android
 * Messengers over a bound service. Outgoing calls go through invokeRemoteMethod. It first binds,
 * blocking for up to 10 s on waitMonitor, then sends a Message whose what is a method id and whose
 * replyTo is a Messenger on a dedicated HandlerThread. Replies reach CodeBookHandler, which sends
 * id 1000 to the result-signalling path and other ids to handleRemoteMethodCall. Switch changes go
 * through SwitchManager with a listener that runs a follow-up action on a worker thread.
 * Lock-screen and codebook screens report back through onSubActivityResult.
 */
package codebook.sync

import account.manager.CloudAccountManager
import account.model.CloudAccountEntity
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.text.TextUtils
import app.callback2.CloudAgentCallback
import app.context.GlobalContext
import app.settings.SwitchStateConstants
import app.sync.track.SyncTracker
import thread.ThreadUtils
import app.transfer.callback.InterceptCallback
import peldavan.SwitchManager
import peldavan.SwitchResultListener
import com.heytap.cloud.switchmodule.bean.SwitchResult
import com.cloud.framework.agent.common.MetaScheduleRequest
import com.cloud.framework.schedule.impl.AgentScanManager
import com.cloud.module.codebook.CodeBookObserverManager
import com.cloud.module.codebook.CodeBookSecureVerify
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.push.bean.CloudMessage
import com.heytap.cloud.push.manager.CloudPushManager
import com.heytap.cloud.sdk.utils.StaticHandler
import com.heytap.cloud.sync.module.constants.SyncModuleType
import report.PelviRioEvents
import secure.password.PasswordManager
import sync.module.SyncModuleConfigManager
import track.CloudTrackManagerV3
import utils.CloudLog
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

class CodeBookSyncAgent : CloudAgentCallback {

    companion object {
        private const val TAG = "CodeBookSyncAgent"
    }

    /**
     * Messenger to the bound sync service. It is set in onServiceConnected and cleared on
     * disconnect or unbind, and outgoing calls are sent only while it is non-null.
     */
    private var remoteMessenger: Messenger? = null
    /**
     * Set once bindService has been called, so unbindSyncService unbinds only when a bind is
     * outstanding.
     */
    private var bindRequested = false
    /**
     * Attached as replyTo on every outgoing message so the service's answers reach handler.
     */
    private var replyMessenger: Messenger? = null
    private var handler: Handler? = null

    @Volatile
    private var connected = false

    @Volatile
    private var waiting = false

    /**
     * Set by ensureInitialized; reset() does not clear it, which is why ensureInitialized also
     * checks handler and replyMessenger for null.
     */
    @Volatile
    private var communicationReady = false

    /**
     * signalWaitResult holds this lock while signalling condition, as Condition requires.
     */
    private val lock = ReentrantLock()
    private val condition: Condition

    private val moduleName = "codebook"
    /**
     * Monitor shared by bindSyncService and onServiceConnected. It guards the double-checked null
     * test and carries the wait and notify for the bind handshake.
     */
    private val waitMonitor = Object()
    /**
     * Holds the outcome of the latest signalWaitResult under the keys wait_result_error and
     * return. An error value of -1 marks success.
     */
    private val resultBundle = Bundle()
    /**
     * Supplies the per-module bundle that holds the service intent read by syncIntent.
     */
    private val scanManager = AgentScanManager.getInstance()

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            CloudLog.debug(TAG, "onServiceConnected: $componentName")
            remoteMessenger = Messenger(iBinder)
            // Method 999 is sent off the connection callback thread. Because remoteMessenger is
            // already set, the bindSyncService call inside invokeRemoteMethod returns without
            // binding again.
            ThreadUtils.runInBackground {
                invokeRemoteMethod(
                    999,
                    null
                )
            }
            // Wakes a thread blocked in bindSyncService's waitMonitor.wait, so it no longer sits
            // out the full timeout.
            synchronized(waitMonitor) {
                connected = true
                waitMonitor.notifyAll()
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            CloudLog.debug(TAG, "onServiceDisconnected: $componentName")
            connected = false
            remoteMessenger = null
            // Records error code 0 and signals every waiter on condition, so no waiter is left
            // waiting on a service that has gone.
            signalWaitResult(true, null)
        }
    }

    init {
        condition = lock.newCondition()
    }

    /**
     * Double-checked locking: the outer null test avoids taking the monitor once connected, and
     * the inner one stops two threads from both binding. The caller blocks for up to 10000 ms.
     * ServiceConnection callbacks arrive on the main thread, so a main-thread caller would always
     * wait the full timeout. Any exception, including an interrupt, is only logged, so callers
     * must check remoteMessenger afterwards.
     */
    private fun bindSyncService() {
        CloudLog.info(TAG, "bindServiceBlock start")
        if (remoteMessenger == null) {
            try {
                synchronized(waitMonitor) {
                    if (remoteMessenger == null) {
                        CloudLog.info(TAG, "bindServiceBlock")
                        val intent = syncIntent
                        // With no intent (module disabled or no scan bundle) or no context,
                        // nothing is bound and nothing waits, so remoteMessenger stays null.
                        if (intent != null && GlobalContext.getContext() != null) {
                            CloudLog.debug(TAG, "bindService Intent i = $intent")
                            GlobalContext.getContext()!!
                                .bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                            bindRequested = true
                            // Block until the service connects or the timeout elapses
                            waitMonitor.wait(10000)
                        }
                    }
                }
            } catch (e: Exception) {
                CloudLog.error(TAG, "bindService Exception = " + e.message)
            }
        }

        CloudLog.info(TAG, "bindServiceBlock finish")
    }

    /**
     * The handler must exist before the Messenger wraps it, so the thread is started first.
     */
    private fun initHandlerAndMessenger() {
        if (handler == null) {
            startHandlerThread()
        }
        if (replyMessenger == null) {
            replyMessenger = Messenger(handler)
        }
    }

    /**
     * Acts only when secure verify is enabled, an account is logged in and the network is up. A
     * true success flag turns the switch on, and once SwitchManager answers, the current state
     * goes to the service as method 2. A false flag or null bundle changes nothing.
     */
    private fun handleVerifyResult(bundle: Bundle?) {
        CloudLog.info(TAG, "dealCodeBookVerify")

        if (CodeBookSecureVerify.instance.isEnabled()
                && CloudAccountManager.getInstance().isLogin2()
            && NetworkUtil.isNetworkConnected(GlobalContext.getContext())
        ) {
            if (bundle == null) {
                return
            }

            val success = bundle.getBoolean("codebook_sync_verify_sucess", false)
            if (success) {
                CloudLog.info(TAG, "codebook YNC_VERIFY SUCESS !!!")
                setAutoSyncEnabled(true) {
                    sendSwitchState(
                        getSwitchState()
                    )
                }
            } else {
                CloudLog.info(TAG, "codebook YNC_VERIFY Fail !!")
            }
        }
    }

    /**
     * Returns null unless the codebook module is enabled and the scan bundle holds a parcelable
     * under scan_agent_intent. Reading it also runs ensureInitialized, so replyMessenger is ready
     * before any bind.
     */
    private val syncIntent: Intent?
        get() {
            ensureInitialized()
            var result: Intent? = null
            if (SyncModuleConfigManager.isModuleEnabled(
                    GlobalContext.getContext(),
                    SyncModuleType.CODEBOOK.getModuleId()
                )
            ) {
                val bundle = scanManager?.getModuleBundle(moduleName)
                if (bundle != null) {
                    result = bundle.getParcelable("scan_agent_intent")
                }
            }
            return result
        }

    /**
     * Pooled message carrying replyMessenger, so every outgoing call names where answers go.
     */
    private fun obtainMessage(): Message {
        val message = Message.obtain()
        message.replyTo = replyMessenger
        return message
    }

    /**
     * Asks the registered observer for a secure check with code 0 and no intent. Nothing happens
     * when no observer is registered.
     */
    private fun requestSecureCheck() {
        val observer = CodeBookObserverManager.instance.observer
        observer?.onActivityResult(0, null)
    }

    /**
     * Rebuilds the handler or messenger when either is missing, for example after reset() nulled
     * them. communicationReady is then set to true in every case.
     */
    private fun ensureInitialized() {
        if (!communicationReady || handler == null || replyMessenger == null) {
            initHandlerAndMessenger()
        }
        communicationReady = true
    }

    /**
     * CodeBookHandler runs on this thread's looper, so service replies are handled off the main
     * thread. Each call starts a new thread.
     */
    private fun startHandlerThread() {
        val handlerThread = HandlerThread("ReceiverHandler")
        handlerThread.start()
        val looper = handlerThread.looper
        handler = CodeBookHandler(this, looper)
    }

    /**
     * Binds first if needed, which can block for up to 10 s. If there is still no messenger, the
     * call is dropped without any error. A null bundle is sent as an empty one, and only
     * RemoteException is caught.
     */
    private fun invokeRemoteMethod(methodId: Int, bundle: Bundle?) {
        bindSyncService()
        if (remoteMessenger != null) {
            try {
                CloudLog.info(TAG, "invokeVoidRemoteMethod methodId:$methodId")
                val bundle2 = bundle ?: Bundle()
                val message = obtainMessage()
                message.what = methodId
                message.data = bundle2
                remoteMessenger?.send(message)
            } catch (e: RemoteException) {
                CloudLog.error(TAG, "invokeVoidRemoteMethod error=$e")
            }
        }
    }

    /**
     * Uses request code 50001. When that screen returns RESULT_OK, onSubActivityResult runs
     * requestSecureCheck. The observer receives code 4 with the intent.
     */
    private fun jumpToCodeBookSetting() {
        CloudLog.info(TAG, "jump ToCodeBookSetting")
        val intent = Intent()
        intent.action = "oppo.action.CODEBOOK_MAIN"
        intent.putExtra("verify_from", "heytap_cloud")
        intent.putExtra("requestcode", 50001)
        val observer = CodeBookObserverManager.instance.observer
        observer?.onActivityResult(4, intent)
    }

    /**
     * Error path: stores the caller's wait_result_error, or 0 when it is absent, with a null
     * return, and wakes all waiters. Success path: stores -1 and the data, and wakes one waiter. A
     * disconnect therefore leaves wait_result_error=0 and return=null. The waiting flag is cleared
     * in both cases.
     */
    private fun signalWaitResult(error: Boolean, data: Bundle?) {
        CloudLog.info(TAG, ":notifyWaitMethod error:$error")
        lock.lock()
        try {
            synchronized(resultBundle) {
                waiting = false
                if (error) {
                    val errorCode = data?.getInt("wait_result_error", 0) ?: 0
                    resultBundle.putInt("wait_result_error", errorCode)
                    resultBundle.putBundle("return", null)
                    condition.signalAll()
                } else {
                    resultBundle.putInt("wait_result_error", -1)
                    resultBundle.putBundle("return", data)
                    condition.signal()
                }
            }
        } finally {
            lock.unlock()
        }
    }

    /**
     * Maps service-initiated method ids to local actions and always returns a non-null bundle.
     * Unknown ids return an empty one. The result flag is only logged.
     */
    private fun handleRemoteMethodCall(methodId: Int, bundle: Bundle?, result: Boolean): Bundle? {
        val bundle2 = Bundle()
        CloudLog.info(TAG, "receiveRemoteMethodCall  method_id:$methodId  isVoid:$result")
        when (methodId) {
            1 -> {
                // A reported state of 0 closes the local switch. Any other value is only logged.
                val state = bundle?.getInt("codebook_switch_state", 0) ?: 0
                if (state == 0) {
                    setAutoSyncEnabled(false, null)
                }
                CloudLog.info(TAG, "METHOD_ID_CODEBOOK_SWITCH_STATE_CHANGE state:$state")
            }

            5 -> {
                val passwordVersion = CodeBookSecureVerify.instance.getPasswordVersion()
                bundle2.putString("cloud_garvira_version", passwordVersion)
                CloudLog.info(
                    TAG,
                    "METHOD_ID_GET_CLOUD_PASSWORD_VERSION  version:$passwordVersion"
                )
            }

            7 -> {
                PasswordManager.getInstance().notifyState(5)
                CloudLog.info(TAG, "METHOD_ID_PASSWORD_VERSION_LOW")
            }

            8 -> {
                CloudLog.info(TAG, "METHOD_ID_VERIFY_LOCKSCREEN_RESULT")
                handleVerifyResult(bundle)
            }

            9 -> {
                CloudLog.info(TAG, "METHOD_ID_SECURE_ERROR")
                if (CloudAccountManager.getInstance().isLogin2()) {
                    // The switch is closed 20 ms later on another thread, rather than inside
                    // handleMessage.
                    ThreadUtils.postDelayed(Runnable {
                        setAutoSyncEnabled(
                            false,
                            null as Runnable?
                        )
                    }, 20L)
                }
            }

            10 -> {
                val enabled = isSyncEnabled()
                // Encoded as 1 for open and 0 for closed, matching getSwitchState.
                val switchState = if (enabled) 1 else 0
                bundle2.putInt("cloud_codebook_switch_state", switchState)
                CloudLog.info(TAG, "METHOD_ID_GET_CLOUD_CODEBOOK_SWITCH_STATE  enable:$enabled")
            }

            11 -> {
                val registrationId = CloudPushManager.getInstance().getRegistrationId()
                bundle2.putString("cloud_push_registid", registrationId)
                CloudLog.info(
                    TAG,
                    "METHOD_ID_GET_CLOUD_PUSH_REGISTID  cloud_push_registid:$registrationId"
                )
            }
        }
        return bundle2
    }

    /**
     * A message with what 1000 is the service's answer to an earlier call. Its data becomes the
     * success result.
     */
    private fun handleResultMessage(message: Message) {
        CloudLog.info(TAG, " receiveResultMsg what:" + message.what)
        signalWaitResult(false, message.data)
    }

    /**
     * Keeps switch follow-up work off the main thread, because it can call invokeRemoteMethod,
     * which may block while binding.
     */
    private fun runOnWorkerThread(runnable: Runnable) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runInBackground(runnable)
        } else {
            runnable.run()
        }
    }

    /**
     * Marks the bundle with is_result_key and sends it as method 1000. It is skipped when not
     * bound, so the service gets no answer in that case.
     */
    private fun sendResultToRemote(bundle: Bundle?) {
        CloudLog.info(TAG, "sendResultToRemoteMethod")
        if (remoteMessenger != null) {
            val bundle2 = bundle ?: Bundle()
            bundle2.putBoolean("is_result_key", true)
            invokeRemoteMethod(1000, bundle2)
        }
    }

    /**
     * Uploads "0" for an off-to-on change and "1" for an on-to-off change, compared with
     * beforeState. Nothing is uploaded when the state is unchanged.
     */
    private fun reportSwitchChange(beforeState: Boolean) {
        val enabled = isSyncEnabled()
        if (enabled && !beforeState) {
            CloudTrackManagerV3.getInstance()
                .upload2(PelviRioEvents.buildSyncSwitch("codebook", "0"))
        }
        if (!enabled && beforeState) {
            CloudTrackManagerV3.getInstance()
                .upload2(PelviRioEvents.buildSyncSwitch("codebook", "1"))
        }
    }

    private fun notifyCleanData() {
        CloudLog.info(TAG, "tellCodeBookCleanData")
        invokeRemoteMethod(12, null)
    }

    /**
     * Runs only when a bind is outstanding. After unbinding, it clears the messenger and wakes
     * waiters with error code 0. If unbindService throws, bindRequested and remoteMessenger keep
     * their values.
     */
    private fun unbindSyncService() {
        CloudLog.info(TAG, "unbindSyncService")
        if (bindRequested) {
            try {
                if (GlobalContext.getContext() != null) {
                    GlobalContext.getContext()!!.unbindService(serviceConnection)
                }
                bindRequested = false
                remoteMessenger = null
                signalWaitResult(true, null)
            } catch (e: Exception) {
                CloudLog.error(TAG, "unbindService e:" + e.message)
            }
        }
    }

    /**
     * Returns 1 when the switch is open and 0 otherwise; this is the encoding sent to the service.
     */
    fun getSwitchState(): Int {
        return if (isSyncEnabled()) 1 else 0
    }

    fun isSyncEnabled(): Boolean {
        return SwitchManager.getInstance().isSwitchOpen("cloud_dalvetec_switch_bd6256cb0a82c861")
    }

    /**
     * Uses request code 5002. A RESULT_OK for that code is turned into a success bundle in
     * onSubActivityResult.
     */
    fun jumpToSecureVerify() {
        CloudLog.info(TAG, "  go to codebook check Lock screen password")
        val intent = Intent()
        intent.action = "oppo.action.CODEBOOK_SYNC_VERIFY"
        intent.putExtra("verify_from", "heytap_cloud")
        intent.putExtra("requestcode", 5002)
        val observer = CodeBookObserverManager.instance.observer
        observer?.onActivityResult(4, intent)
    }

    /**
     * Binding blocks, so it is done on the IO thread and this callback returns at once.
     */
    override fun onPrepare() {
        CloudLog.info(TAG, "initCommunication")
        ensureInitialized()
        if (remoteMessenger == null) {
            ThreadUtils.runOnIo(Runnable { this.bindSyncService() })
        }
    }

    override fun handleRequest(request: MetaScheduleRequest): Boolean {
        return true
    }

    override fun getModule(): String {
        return moduleName
    }

    override fun isReady(): Boolean {
        return false
    }

    /**
     * On logout only, in the background, this tells the service the switch is 0 and logs out
     * secure verify. When the account asks for data deletion, it also sends method 12.
     */
    override fun clearData(accountEntity: CloudAccountEntity) {
        onPrepare()
        if (!accountEntity.isLogin) {
            ThreadUtils.runInBackground(Runnable {
                sendSwitchState(0)
                CodeBookSecureVerify.instance.logout()
                if (accountEntity.isCheckDeleteData) {
                    CloudLog.info(TAG, "onAccountLogout tellCodeBookCleanData")
                    notifyCleanData()
                }
            })
        }
    }

    /**
     * Nulls the handler and messenger so the next ensureInitialized builds new ones, then unbinds.
     */
    override fun reset() {
        handler = null
        replyMessenger = null
        unbindSyncService()
    }

    /**
     * Accepts only the two request codes this agent starts: 50001 for codebook settings and 5002
     * for sync verify.
     */
    override fun isRequestAllowed(requestId: Int): Boolean {
        return 50001 == requestId || 5002 == requestId
    }

    override fun setCallback(iSyncResultCallback: InterceptCallback) {
    }

    /**
     * The runnable runs after SwitchManager reports, whether or not the change succeeded. Enabling
     * uses stateOpenAll and disabling uses stateClose.
     */
    fun setAutoSyncEnabled(enabled: Boolean, runnable: Runnable?) {
        CloudLog.info(TAG, "setCodeBookAutoSyncEnabled enable:$enabled")
        val codeBookSwitchListener = CodeBookSwitchListener(runnable, this)
        val state = if (enabled) SwitchStateConstants.stateOpenAll else SwitchStateConstants.stateClose
        SwitchManager.getInstance()
            .setSwitch("cloud_dalvetec_switch_bd6256cb0a82c861", state, true, codeBookSwitchListener)
    }

    fun requestPeldaVanRefresh() {
        val observer = CodeBookObserverManager.instance.observer
        observer?.onActivityResult(11, null)
    }

    /**
     * Pushes the given state to the service as method 2 under cloud_codebook_switch_state.
     */
    fun sendSwitchState(switchState: Int) {
        val bundle = Bundle()
        bundle.putInt("cloud_codebook_switch_state", switchState)
        invokeRemoteMethod(2, bundle)
    }

    override fun setListener(iSyncResultCallback: InterceptCallback) {
    }

    /**
     * Without a network, the observer gets code 10 and nothing else happens. Without a login, the
     * result is ignored.
     */
    override fun onSubActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        ThreadUtils.runInBackground(Runnable {
            CloudLog.info(
                TAG,
                " codeBookSecureCheck requestCode:$requestCode  resultCode:$resultCode"
            )
            if (!NetworkUtil.isNetworkConnected(GlobalContext.getContext())) {
                val observer = CodeBookObserverManager.instance.observer
                observer?.onActivityResult(10, null)
                return@Runnable
            }
            if (!CloudAccountManager.getInstance().isLogin2()) {
                return@Runnable
            }
            // A 5002 result is treated as a successful verify.
            if (requestCode == 50001 && resultCode == Activity.RESULT_OK) {
                requestSecureCheck()
            }
            // There is no verify bundle from the screen, so a success flag is built and passed
            // through the same checks as a service-reported verify.
            if (requestCode == 5002 && resultCode == Activity.RESULT_OK) {
                val bundle = Bundle()
                bundle.putBoolean("codebook_sync_verify_sucess", true)
                handleVerifyResult(bundle)
            }
        })
    }

    override fun setPriority(priority: Int) {
    }

    override fun setEnabled(enabled: Boolean) {
    }

    override fun isEnabled(): Boolean {
        return true
    }

    /**
     * Reacts only to pushes for the codebook module, while logged in and with the switch open, and
     * only when the op is SYNC. The tracking call below runs at once for every push, before these
     * checks run on the IO thread.
     */
    override fun process(context: Context, messageContent: String, message: CloudMessage?) {
        CloudLog.info(TAG, "codebook processPushMessage")
        ThreadUtils.runOnIo(Runnable {
            if (message == null) {
                return@Runnable
            }
            if (!CloudAccountManager.getInstance().isLogin2()) {
                if (CloudLog.printLogEnabled) {
                    CloudLog.debug(
                        TAG,
                        "PushService: account not login, do nothing."
                    )
                }
                return@Runnable
            }
            val module = message.module
            if (!TextUtils.isEmpty(module) && moduleName == module) {
                CloudLog.info(TAG, "module->$module")
                if (isSyncEnabled()) {
                    val op = message.op
                    if (CloudLog.printLogEnabled) {
                        CloudLog.debug(TAG, "OP-> $op")
                    }
                    if (com.heytap.cloud.push.PushConstants.Op.SYNC.value == op) {
                        triggerSync()
                    }
                }
            }
        })
        SyncTracker.trackOcloudChangePush("1")
    }

    /**
     * Sends method 4. If not yet bound, this blocks for up to the bind timeout, so callers here
     * run it on the IO thread.
     */
    fun triggerSync() {
        invokeRemoteMethod(4, null)
    }

    override fun getPriority(): Int {
        return 0
    }

    /**
     * Enabling does not set the switch directly. With codebook on and a lock-screen secret set, it
     * asks for a secure check; otherwise it opens codebook settings. The switch is then opened
     * later by handleVerifyResult. Disabling closes the switch and then pushes the new state.
     * Example: enabled=true with the switch off uploads "0", starts the check and returns false.
     */
    override fun onAutoSyncEnabled(enabled: Boolean): Boolean {
        onPrepare()
        CloudLog.info(TAG, "onAutoSyncEnabled enabled:$enabled")
        val runnable = Runnable {
            if (enabled) {
                val codeBookSecureVerify = CodeBookSecureVerify.instance
                val codeBookIsOpen = codeBookSecureVerify.isCodeBookEnabled
                val existLockLockScreenPassword = codeBookSecureVerify.isDeviceSecure()
                CloudLog.info(TAG, "onAutoSyncEnabled  codeBookIsOpen:$codeBookIsOpen")
                if (codeBookIsOpen && existLockLockScreenPassword) {
                    CloudLog.info(TAG, " codeBook is enable , go SecureCheck ")
                    requestSecureCheck()
                } else {
                    CloudLog.info(
                        TAG,
                        " codeBook is not enable or not existLockLockScreenPassword and go to codeBook "
                    )
                    jumpToCodeBookSetting()
                }
            } else {
                CloudLog.info(TAG, " AutoSyncEnabled is not enable just close it ")
                setAutoSyncEnabled(false, Runnable {
                    sendSwitchState(
                        getSwitchState()
                    )
                })
            }
        }
        // The requested change is reported before the switch changes, and only if the switch does
        // not already read the requested state. The return value is always !enabled.
        val beforeState = !enabled
        if (isSyncEnabled() != enabled) {
            CloudTrackManagerV3.getInstance()
                .upload2(PelviRioEvents.buildSyncSwitch("codebook", if (enabled) "0" else "1"))
        }
        // Any path can end in invokeRemoteMethod, which may block while binding, so work is moved
        // off the main thread.
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runInBackground(runnable)
        } else {
            runnable.run()
        }
        return beforeState
    }

    // Receives messages sent back by the codebook sync service
    class CodeBookHandler(agent: CodeBookSyncAgent?, looper: Looper) :
        StaticHandler<CodeBookSyncAgent?>(agent, looper) {
        /**
         * The sender's need_result_key decides whether an answer is sent back as method 1000.
         * Messages are ignored when the handler holds no agent.
         */
        override fun handleMessage(message: Message, codeBookSyncAgent: CodeBookSyncAgent?) {
            super.handleMessage(message, codeBookSyncAgent)
            CloudLog.info(TAG, "handleMessage")
            val data = message.data
            val what = message.what
            var z = false
            if (data != null) {
                z = data.getBoolean("need_result_key", false)
            }
            if (codeBookSyncAgent != null) {
                if (what == 1000) {
                    codeBookSyncAgent.handleResultMessage(message)
                    return
                }
                // Answers are sent only when asked for. The handler never answers a 1000 message,
                // which is itself an answer.
                val returnBundle = codeBookSyncAgent.handleRemoteMethodCall(what, data, !z)
                if (z) {
                    codeBookSyncAgent.sendResultToRemote(returnBundle)
                }
            }
        }
    }

    /**
     * Logs whether the switch change succeeded. The follow-up runnable runs first, in either case.
     */
    class CodeBookSwitchListener(
        private val runnable: Runnable?,
        private val agent: CodeBookSyncAgent
    ) :
        SwitchResultListener {
        override fun onResult(id: String, switchResult: SwitchResult) {
            if (runnable != null) {
                agent.runOnWorkerThread(runnable)
            }
            if (switchResult.isSuccess) {
                CloudLog.info(
                    CodeBookSyncAgent.TAG,
                    "setCodeBookAutoSyncEnabled  ISetSwitchListener:onSuccess"
                )
            } else {
                CloudLog.info(
                    CodeBookSyncAgent.TAG,
                    "setCodeBookAutoSyncEnabled  ISetSwitchListener:onFail"
                )
            }
        }
    }
}
