/*
 * Runs request/reply calls to a bound agent service over Messengers. startIntent stores the
 * context, intent and listener and binds. Each call then goes through ensureServiceBound and is
 * sent with replyTo set to a messenger on a private HandlerThread. Blocking calls wait on one of
 * three AgentResultChannel trackers, chosen by method id. ServiceMessageHandler routes each reply
 * by the same id sets into the matching tracker, which wakes the caller. callLock with
 * bindCondition gates binding, and each tracker's lock serializes the calls of its group. A
 * disconnect clears the messenger and wakes every tracker so that blocked callers return.
 */
package app.agent.ipc

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import utils.CloudLog
import thread.ThreadUtils
import com.cloud.framework.schedule.impl.AgentScanManager
import com.heytap.cloud.sdk.utils.StaticHandler
import ipc.callbacks.Callback2
import ipc.callbacks.MessageSender
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 与 Agent 服务之间的 Messenger 通信，远程调用尽量保持同步。
 */
class AgentCommunicator : MessageSender {
    private val tag: String = "AgentCommunication2"
    /**
     * Hosts the looper that receives service replies; it is started in init before replyMessenger
     * is built from its looper.
     */
    private val receiverThread = HandlerThread("Agent_Communication_Receiver")
    private var context: Context? = null
    private var moduleName: String? = null

    /**
     * Written by the connection callback under callLock but polled without the lock in
     * ensureServiceBound's retry loop, hence volatile.
     */
    @Volatile
    private var isServiceBound = false
    /**
     * Set once bindService is requested; unbindServiceConnection only unbinds while this is true.
     */
    private var isBindRequested = false
    private var serviceIntent: Intent? = null
    private var connectionListener: Callback2? = null
    private var serviceMessenger: Messenger? = null
    private var scanManager: AgentScanManager? = AgentScanManager.getInstance()

    /**
     * One tracker per method group, each with its own lock, so callers in one group do not wait on
     * another group's lock.
     */
    private val resultCallTracker = AgentResultChannel(CALLBACK_ANY_THREAD)
    private val blockingCallTracker = AgentResultChannel(CALLBACK_NEW_THREAD)
    private val voidCallTracker = AgentResultChannel(CALLBACK_NEW_THREAD)

    private val callLock = ReentrantLock()
    private val bindCondition = callLock.newCondition()

    /**
     * Must run before replyMessenger is initialized: Kotlin runs initializers in declaration
     * order, and HandlerThread.getLooper returns null for a thread that was never started.
     */
    init {
        receiverThread.start()
    }

    /**
     * Passed as replyTo on every outgoing message, so replies are handled on receiverThread and
     * not on the caller's thread.
     */
    private val replyMessenger: Messenger =
        Messenger(ServiceMessageHandler(this, receiverThread.looper))

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            CloudLog.info(tag, "onServiceConnected, $componentName service:$iBinder")
            // Set before isServiceBound, so by the time ensureServiceBound sees the flag,
            // startIntent's messenger check reports success.
            serviceMessenger = Messenger(iBinder)
            if (connectionListener == null) {
                CloudLog.info(tag, "onServiceConnected, $componentName mOnPermissionListener is null")
            }

            // Runs on a worker thread: the listener's onFailure runs first, and only then are
            // waiters in ensureServiceBound released.
            ThreadUtils.runTask {
                connectionListener?.onFailure()
                callLock.withLock {
                    isServiceBound = true
                    bindCondition.signalAll()
                }
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            CloudLog.info(tag, "onServiceDisconnected $componentName")
            // Clears the messenger and wakes blocked callers; isBindRequested is left true because
            // the binding itself is not released here.
            resetConnectionState()
        }
    }

    /**
     * Tests the sync, file and metadata id sets in that order, so an id in more than one set goes
     * to the first match. ServiceMessageHandler uses the same order for replies, which keeps
     * request and reply on one tracker. An unclassified id gives null, and the caller then returns
     * an empty Bundle without sending.
     */
    private fun selectCallTracker(what: Int): AgentResultChannel? {
        val isSyncMethod = AgentResultChannel.syncMethodIds.contains(what)
        val isFileMethod = AgentResultChannel.fileMethodIds.contains(what)
        val isMetaMethod = AgentResultChannel.metaDataMethodIds.contains(what)
        val callTracker = if (isSyncMethod) {
            blockingCallTracker
        } else if (isFileMethod) {
            voidCallTracker
        } else if (isMetaMethod) {
            resultCallTracker
        } else {
            CloudLog.error(
                tag,
                "abort not void remote method call，did you forget to classify the remote method。 methodId:${
                    MethodIdTable.getMethodName(
                        what
                    )
                }"
            )
            null
        }
        return callTracker
    }

    private fun isServiceExisted(intent: Intent): Boolean {
        // With no scan manager the service counts as absent, so ensureServiceBound never binds.
        return scanManager?.canHandleIntent(intent) ?: false
    }

    /**
     * Unbind comes first, before resetConnectionState clears serviceMessenger. Clearing context
     * stops ensureServiceBound
     * from rebinding until startIntent runs again.
     */
    private fun disconnect() {
        unbindServiceConnection()
        resetConnectionState()
        context = null
    }

    /**
     * Called from both disconnect and onServiceDisconnected. Waking the trackers lets each blocked
     * caller re-check serviceMessenger, find it null and return instead of sleeping out its
     * timeout.
     */
    private fun resetConnectionState() {
        isServiceBound = false
        serviceMessenger = null

        ThreadUtils.runTask { releaseResources() }
    }

    /**
     * Runs on a worker thread: it notifies the listener through onStart, then signals the waiters
     * of all three trackers.
     */
    private fun releaseResources() {
        connectionListener?.onStart()
        resultCallTracker.wakeWaiters()
        blockingCallTracker.wakeWaiters()
        voidCallTracker.wakeWaiters()
    }

    /**
     * Returns false when no messenger is bound or when send throws, for example a RemoteException
     * from a dead binder. arg1 carries async: the tracker's agentId for blocking calls, 0 for
     * fire-and-forget.
     */
    private fun sendMessage(what: Int, async: Int, bundle: Bundle): Boolean {
        CloudLog.info(tag, "sendMessage:$what, async:$async, bundle = $bundle")
        if (serviceMessenger == null) {
            CloudLog.info(tag, "sendMessage mService == null")
            return false
        }

        var success = false
        try {
            val obtain = Message.obtain(null, what, async, 0, null)
            obtain.data = bundle
            obtain.replyTo = replyMessenger
            serviceMessenger?.let {
                it.send(obtain)
                success = true
                CloudLog.error(tag, "send method:${MethodIdTable.getMethodName(what)}")
            }
        } catch (e: Exception) {
            CloudLog.error(
                tag,
                "sendMessage e:${e.message}, method:${MethodIdTable.getMethodName(what)}"
            )
        }
        return success
    }

    /**
     * Sends one request and blocks until its reply arrives. Each tracker holds a single result,
     * returnMethodId and resultBundle, shared by every method of its group. Callers therefore
     * first wait their turn, then after sending loop until the result's return id equals their own
     * what. Returns an empty Bundle when unbound, unclassified or the send fails, and a
     * disconnected-marker bundle when the connection drops after sending. The wait loops end only
     * on a match or a null messenger; timeouts only force a re-check.
     */
    private fun callRemoteMethodBlock(what: Int, bundle: Bundle): Bundle {
        ensureServiceBound()
        if (serviceMessenger == null) {
            CloudLog.error(
                tag,
                "interrupt method:${MethodIdTable.getMethodName(what)} call  because mAgentService null. method:${
                    MethodIdTable.getMethodName(what)
                }"
            )
            return Bundle()
        }
        val callTracker = selectCallTracker(what) ?: return Bundle()
        callTracker.lock.withLock {
            //如果仍有请求正在尝试获取结果，就阻塞等待
            while (callTracker.isReadyFor(what)) {
                CloudLog.error(
                    callTracker.logTag,
                    "notAllowedSendMessage , hasResult:${callTracker.hasResult()}" +
                            "，hasSameMethodWaitReturn:${callTracker.isPending(what)}" +
                            "，method:${MethodIdTable.getMethodName(what)}"
                )
                // Signals one waiter so that the thread whose result is held can collect it and
                // free the tracker.
                if (callTracker.hasResult()) callTracker.resultCondition.signal()

                if (serviceMessenger == null) {
                    callTracker.removePending(what)
                    CloudLog.error(
                        callTracker.logTag,
                        "interrupt method:${MethodIdTable.getMethodName(what)} call  because mAgentService null 1"
                    )
                    return Bundle()
                }
                //本次请求排队等待，__一定要处理返回结果之前判断__
                try {
                    // The bounded wait makes the messenger check above run at least once per
                    // second even without a signal; an interrupt is only logged and the loop keeps
                    // waiting.
                    callTracker.resultCondition.await(1000, TimeUnit.MILLISECONDS)
                } catch (e: InterruptedException) {
                    CloudLog.error(callTracker.logTag, "sendMessageBlock InterruptedException : $e")
                }
            }

            if (sendMessage(what, callTracker.agentId, bundle)) {
                // Marked pending only after a successful send; a failed send falls through to the
                // empty Bundle at the end.
                callTracker.addPending(what)

                //如果本次请求和服务端则要返回的结果不匹配，则继续等待请求。
                while (!callTracker.hasResult() || !callTracker.isReturnMethod(what)) {
                    var waitResultTime: Long = 5000
                    // A result for another method is present, so one other waiter is signalled to
                    // claim it and this thread re-checks after 1000 ms; with no result yet it
                    // waits 5000 ms.
                    if (callTracker.hasResult() && callTracker.isNotReturnMethod(what)) {
                        CloudLog.error(
                            callTracker.logTag,
                            "hasResult but MethodId MisMatch，continue wait and wake up other thread to process result。" +
                                    " methodId=:" + MethodIdTable.getMethodName(what) + "， resultMethodId:" +
                                    MethodIdTable.getMethodName(callTracker.returnMethodId)
                        )
                        // 通知处于waiting的线程，重新判断是否为想要的结果
                        callTracker.resultCondition.signal()
                        waitResultTime = 1000
                    } else {
                        //没有结果则等待更长时间
                        CloudLog.error(
                            callTracker.logTag,
                            "has no Result just wait。 method:${MethodIdTable.getMethodName(what)}"
                        )
                    }

                    if (serviceMessenger == null) {
                        callTracker.removePending(what)
                        CloudLog.error(
                            callTracker.logTag,
                            "interrupt method:${MethodIdTable.getMethodName(what)} call  because mAgentService null 2"
                        )
                        // Separates a drop after sending from the plain empty Bundle of the
                        // earlier paths; callers can test key_service_disconnected.
                        return createDisconnectedBundle()
                    }
                    //等待唤醒，并继续尝试判断是否为需要的结果。
                    try {
                        callTracker.resultCondition.await(
                            waitResultTime,
                            TimeUnit.MILLISECONDS
                        )
                    } catch (e: InterruptedException) {
                        CloudLog.error(
                            callTracker.logTag,
                            "sendMessageBlock InterruptedException : $e"
                        )
                    }
                }

                CloudLog.info(
                    callTracker.logTag,
                    " Complete method:${MethodIdTable.getMethodName(what)} "
                )
                // The bundle is taken and the return id cleared before signalling, so the next
                // waiter finds the tracker free and not this reply.
                val result = callTracker.resultBundle
                callTracker.resetReturnMethodId()
                callTracker.removePending(what)
                //结果匹配成功，通知处于waiting的线程，重新判断是否为想要的结果。
                callTracker.resultCondition.signal()
                return result
            }
        }
        return Bundle()
    }

    private fun sendAsyncMessage(what: Int, bundle: Bundle) {
        ensureServiceBound()
        // Fire-and-forget: arg1 is 0, no tracker is involved and the send result is ignored.
        sendMessage(what, 0, bundle)
    }

    private fun createDisconnectedBundle(): Bundle {
        return Bundle().apply {
            putBoolean("key_service_disconnected", true)
        }
    }

    /**
     * Binds only when no messenger exists and startIntent has set an intent; a null context skips
     * binding. If the scan manager cannot handle the intent, it reports through the listener's
     * onSuccess and returns unbound. Otherwise it requests a bind and waits on bindCondition up to
     * MAX_RETRY_COUNT times with growing timeouts of 1500, 3000 and 4500 ms, at most 9000 ms in
     * all. It leaves early once onServiceConnected sets isServiceBound.
     */
    private fun ensureServiceBound() {
        if (serviceMessenger == null) {
            CloudLog.info(tag, "mAgentService is null, start bind. mIntent: $serviceIntent")
            serviceIntent?.let {
                if (!isServiceExisted(it)) {
                    connectionListener?.onSuccess()
                    CloudLog.info(tag, "bindSyncServiceBlock $it service is not Existed")
                    return
                }
                try {
                    val bindContext = context
                    if (bindContext != null) {
                        bindContext.bindService(
                            it,
                            serviceConnection,
                            Context.BIND_AUTO_CREATE
                        )
                        isBindRequested = true

                        // 多次等待连接，逐渐延长等待时间
                        var retryCount = 0
                        // The flag is checked before each wait, so a connection that lands between
                        // waits ends the loop at the next check.
                        while (retryCount < MAX_RETRY_COUNT && !isServiceBound) {
                            retryCount++
                            callLock.withLock {
                                try {
                                    // 逐渐增加等待时间
                                    bindCondition.await(
                                        BASE_WAIT_TIME * retryCount,
                                        TimeUnit.MILLISECONDS
                                    )
                                } catch (e: Exception) {
                                    CloudLog.error(tag, "bindService e:${e.message}")
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    throw e
                }
            }
        }
    }

    private fun unbindServiceConnection() {
        // Skips unbinding when no bind was requested; if unbindService throws, both the messenger
        // and the flag stay as they were.
        if (isBindRequested) {
            try {
                context?.unbindService(serviceConnection)
                serviceMessenger = null
                isBindRequested = false
            } catch (e: Exception) {
                CloudLog.error(tag, "unbindService e:${e.message}")
            }
        }
    }

    /**
     * The intent argument is not used; this override only tears the connection down.
     */
    override fun dispatchIntent(intent: Intent) {
        CloudLog.info(tag, "unBindService")
        disconnect()
    }

    override fun sendSyncMessage(what: Int, data: Bundle): Bundle {
        return callRemoteMethodBlock(what, data)
    }

    /**
     * Must run before any call, because it supplies the context and intent that ensureServiceBound
     * binds with. Returns true only if the service connected within the bind wait.
     */
    override fun startIntent(
        context: Context,
        intent: Intent,
        connection: Callback2,
        module: String
    ): Boolean {
        this.context = context
        this.serviceIntent = intent
        this.moduleName = module
        this.connectionListener = connection

        ensureServiceBound()

        return serviceMessenger != null
    }

    override fun sendMessage(what: Int, data: Bundle) {
        sendAsyncMessage(what, data)
    }

    class ServiceMessageHandler(t: AgentCommunicator, looper: Looper) :
        StaticHandler<AgentCommunicator>(t, looper) {
        private val tag: String = "AgentCommunication2"

        /**
         * Runs on receiverThread and routes each reply by the same id sets and order as
         * selectCallTracker, so it reaches the tracker its caller waits on.
         */
        override fun handleMessage(msg: Message, t: AgentCommunicator) {
            CloudLog.info(tag, " ReceiverHandler :" + MethodIdTable.getMethodName(msg.what) + "，" + msg.data)
            if (AgentResultChannel.syncMethodIds.contains(msg.what)) {
                t.dispatchAsyncCallback(msg.data, msg.what)
            } else if (AgentResultChannel.fileMethodIds.contains(msg.what)) {
                t.dispatchVoidCallback(msg.data, msg.what)
            } else if (AgentResultChannel.metaDataMethodIds.contains(msg.what)) {
                t.dispatchResultCallback(msg.data, msg.what)
            } else {
                CloudLog.error(tag, "handleMessage fail:$msg")
            }
        }
    }

    fun dispatchResultCallback(bundle: Bundle, what: Int) {
        resultCallTracker.handleResult(bundle, what)
    }

    fun dispatchVoidCallback(bundle: Bundle, what: Int) {
        voidCallTracker.handleResult(bundle, what)
    }

    fun dispatchAsyncCallback(bundle: Bundle, what: Int) {
        blockingCallTracker.handleResult(bundle, what)
    }

    companion object {
        /**
         * Passed to the tracker constructors: the blocking and void trackers get 1, the result
         * tracker 2.
         */
        private const val CALLBACK_NEW_THREAD = 1
        private const val MAX_RETRY_COUNT = 3
        /**
         * Multiplied by the attempt number in ensureServiceBound's wait loop.
         */
        private const val BASE_WAIT_TIME = 1500L // 基础等待时间（毫秒）
        private const val CALLBACK_ANY_THREAD = 2
    }
}
