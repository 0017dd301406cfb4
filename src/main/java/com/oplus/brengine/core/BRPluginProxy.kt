package com.oplus.brengine.core

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.text.TextUtils
import app.backup.util.BRLog
import app.backup.util.DirectoryUtils
import com.oplus.brengine.common.PluginErrors
import com.oplus.brengine.common.PluginInfo
import com.oplus.brengine.common.PluginTimeOutException
import com.oplus.brengine.common.ServiceConnectFailException
import com.oplus.brengine.common.StaticHandler2
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Proxy to execute backup or restore in a plugin service
 *
 * @param engine BR Engine
 * @param context Context
 * @param pluginInfo PluginInfo
 * @param receiveLooper receiveLooper
 * @param workLooper workLooper
 */
class BRPluginProxy constructor(
    val engine: BREngine,
    val context: Context,
    val pluginInfo: PluginInfo,
    receiveLooper: Looper,
    workLooper: Looper
) {

    @Volatile
    private var connected = false

    private var serviceMessenger: Messenger? = null

    private var clientMessenger: Messenger? = null

    @Volatile
    private var waitingReturn = false

    @Volatile
    var canSendIntentMsg = false

    private val logTag: String = "BRProxy-${pluginInfo.packageName}-${pluginInfo.uniqueId}"

    val tag: String get() = logTag

    // Plugin execute timeout
    var timeoutMs: Long = pluginInfo.serviceTimeout

    // While set, progress messages do not reset the timeout clock
    var hasSendCancelMsg: Boolean = false

    private val returnBundle = Bundle()

    private val returnLock = Object()

    private val connectLock = Object()

    private var lastReceiveTime: Long = -1

    private val receiveHandler: Handler = ReceiveHandler(this, receiveLooper)

    private val workHandler: Handler = WorkHandler(this, workLooper)

    val eventCache = ConcurrentLinkedQueue<Intent>()

    var pendingRequestType = -1

    val fileDescriptorCache = FileDescriptorCache()

    private val serviceIntent: Intent = pluginInfo.intent

    /**
     * Handle messages from sub process
     */
    private class ReceiveHandler(brPluginProxy: BRPluginProxy, looper: Looper) :
        StaticHandler2<BRPluginProxy>(brPluginProxy, looper) {

        override fun onMessage(msg: Message, t2: BRPluginProxy) {
            when (msg.what) {
                0, 1, 5, 6, 7, 8, 9, 10, 11, 12, 13 -> { // Receive result and notify to outer api caller

                    // Result bundle from plugin
                    val resultBundle =
                        (msg.obj as Bundle).getBundle("return")

                    resultBundle?.classLoader = t2.context.classLoader
                    synchronized(t2.returnLock) {
                        // Clear wait flag
                        t2.waitingReturn = false
                        // Put in return bundle
                        t2.returnBundle.putBundle("return", resultBundle)
                        // Release the waiting
                        t2.returnLock.notify()
                        BRLog.debug(t2.logTag, "receiveReturn bundle =$resultBundle," +
                                "plugin info =${t2.pluginInfo.uniqueId}")
                    }
                }
                2 -> { // Receive intent from plugin
                    // Send to workHandler to add file descriptor
                    val copiedMsg = Message.obtain(msg)
                    copiedMsg.what = 0
                    t2.workHandler.sendMessage(copiedMsg)
                }
                3 -> {
                    val pluginExtraBundle =
                        (msg.obj as Bundle).getBundle("args")
                    // Arguments from plugin
                    if (!t2.hasSendCancelMsg) {
                        // When backup/restore in progress, change the last receiving time to now
                        t2.lastReceiveTime = SystemClock.elapsedRealtime()
                    }
                    pluginExtraBundle?.let { bundle ->
                        bundle.classLoader = t2.context.classLoader
                        val pluginInfo = t2.pluginInfo
                        val pluginHost = t2.engine.pluginHost
                        // Report plugin progress
                        pluginHost.firePluginAbort(pluginInfo, bundle, t2.context)
                    }
                }
                4 -> {
                    val pluginExtraBundle =
                        (msg.obj as Bundle).getBundle("args")
                    // Arguments from plugin.
                    pluginExtraBundle?.let { bundle ->
                        bundle.classLoader = t2.context.classLoader
                        val pluginHost = t2.engine.pluginHost
                        val pluginInfo = t2.pluginInfo

                        // Report plugin error
                        pluginHost.fireException(
                            pluginInfo, bundle, t2.context, Exception("METHOD_ID_ERROR")
                        )
                    }
                }
                else -> {
                    // Nothing
                }
            }
        }
    }

    /**
     * Handle event on work thread
     */
    private class WorkHandler(brPluginProxy: BRPluginProxy, looper: Looper) :
        StaticHandler2<BRPluginProxy>(brPluginProxy, looper) {

        private var workTag = "BRProxy.WH"

        init {
            workTag += "-" + brPluginProxy.pluginInfo.packageName
        }

        override fun onMessage(msg: Message, t2: BRPluginProxy) {
            BRLog.debug(workTag, ", handleMessage, msg = $msg")
            when (msg.what) {
                0 -> {
                    val intent =
                        (msg.obj as Bundle?)?.getParcelable<Intent>("args")
                    val andClearFD = msg.arg1 == 0
                    BRLog.debug(t2.logTag, "receiveMsg: $intent,$andClearFD")
                    intent?.let { intentInner ->
                        var resultIntent: Intent? = intentInner
                        val action = intentInner.action
                        when (action) {
                            "get_file_descriptor" -> {
                                val cache = t2.fileDescriptorCache
                                var fd: ParcelFileDescriptor? = null
                                val path = intentInner.getStringExtra("file_path")
                                path?.let { filePathInner ->
                                    // File access type
                                    val descriptorType = intentInner.getIntExtra(
                                        "file_flag",
                                        ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE
                                    )

                                    // Call openFile
                                    val file = File(filePathInner)
                                    if (!file.exists()) {
                                        file.parentFile?.apply {
                                            DirectoryUtils.ensureDirectory(this)
                                        }
                                    }
                                    try {
                                        fd = ParcelFileDescriptor.open(file, descriptorType)
                                    } catch (e: FileNotFoundException) {
                                        BRLog.warn(
                                            t2.logTag,
                                            "getFileDescriptor FileNotFoundException :${e.message}"
                                        )
                                    }
                                    // Cache it if needed
                                    fd?.apply {
                                        BRLog.debug(t2.logTag, "open file success: " + filePathInner)
                                        try {
                                            cache.openFiles.put(filePathInner, this)?.close()
                                        } catch (e: IOException) {
                                            BRLog.warn(t2.logTag, "close fileDescriptor failed, path:$filePathInner$e")
                                        }
                                    }

                                    // Return fd
                                    intentInner.putExtra("file_descriptor", fd)
                                }
                            }
                            "invoke_plugin_method" -> {
                                val engine = t2.engine
                                val pluginId: String? = intent.getStringExtra(
                                    "invoke_plugin_method_plugin_id"
                                )
                                val methodName: String? = intent.getStringExtra(
                                    "invoke_plugin_method_name"
                                )
                                val methodParam: Bundle? = intent.getBundleExtra(
                                    "invoke_plugin_method_args"
                                )
                                BRLog.debug(t2.logTag, "invokeMethod:$methodName")
                                if (pluginId != null && methodName != null && methodParam != null) {
                                    val invokeRst = engine.invokePluginMethod(
                                        pluginId,
                                        methodName,
                                        methodParam
                                    )
                                    intentInner.putExtra(
                                        "invoke_plugin_method_result",
                                        invokeRst
                                    )
                                    // Send it back
                                    t2.sendIntentMsg(intentInner)
                                }
                                // Do not send again in next step, or there will be duplicated itent callback
                                resultIntent = null
                            }
                            else -> {
                                resultIntent = null
                            }
                        }
                        if (null != resultIntent) {
                            // Send to subprocess
                            t2.sendIntentMsg(resultIntent)
                        }
                    }
                }
                else -> {
                    // Nothing
                }
            }
        }
    }

    inner class FileDescriptorCache {
        val openFiles = ConcurrentHashMap<String, ParcelFileDescriptor>()

        fun closeAll() {
            for ((filePath, fd) in openFiles) {
                try {
                    fd.close()
                } catch (e: IOException) {
                    BRLog.warn(logTag, "close fileDescriptor failed, path:$filePath$e")
                }
            }
        }
    }

    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            BRLog.debug(logTag, "onServiceConnected, $name").also {
                synchronized(connectLock) {
                    // Service is established, save it
                    serviceMessenger = Messenger(service)
                    connected = true
                    // Notify waiting
                    connectLock.notifyAll()
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            BRLog.debug(logTag, "onServiceDisconnected, $name").also {
                // Remember lost flag
                connected = false

                // Release service Messenger
                serviceMessenger?.apply {
                    serviceMessenger = null
                }
                // Wake up the caller waiting for a return
                synchronized(returnLock) {
                    returnLock.notifyAll()
                }
            }
        }
    }
    /**
     * Invoke a method of the plugin in its service and wait for the result.
     * @hide
     * @param event Bundle, used to create the plugin if the service is not connected
     * @param methodId String, method name
     * @param reportBundle Bundle, method arguments
     * @return Bundle, engine result
     */
    internal fun invokeMethod(
        event: Bundle, methodId: String, reportBundle: Bundle
    ): Bundle? {
        // Check service again here for safety
        if (!connected) {
            waitPluginCreate(event)
        }

        return waitForReturn {
            BRLog.debug(logTag, "invokeMethod:$methodId")

            // Execute method and wait for return
            try {
                val bundle = Bundle().also { targetBundle ->
                    targetBundle.putBundle("args", reportBundle).also {
                        targetBundle.putString("method", methodId)
                    }
                }
                val msg =
                    Message.obtain(null, 1, 1, 0, bundle)
                msg.replyTo = clientMessenger
                serviceMessenger?.send(msg)
            } catch (e: Exception) {
                BRLog.warn(logTag, "invokeMethodInner exception :${e.message}")
            }
        }
    }

    /**
     * Wait for return result after call backup or restore
     *
     * @param sendRequest The real send request runnable
     * @return Bundle
     */
    private fun waitForReturn(sendRequest: Runnable?): Bundle? {
        if (null == serviceMessenger) {
            BRLog.error(logTag, "waitForReturn, service == null")
            throw ServiceConnectFailException
        }

        // Set return flags
        waitingReturn = true
        synchronized(returnLock) {
            // Execute runnable to send request
            sendRequest?.run()

            // Store first last receive time
            lastReceiveTime = SystemClock.elapsedRealtime()
            while (waitingReturn) {
                checkTaskTimeout()
                if (waitingReturn) {
                    if (null == serviceMessenger) {
                        BRLog.error(logTag, "waitForReturn, service == null")
                        // Service is dead, cancel waiting condition
                        throw ServiceConnectFailException
                    }

                    // Wait for a while
                    returnBundle.putBundle("return", null)

                    try {
                        returnLock.wait(5000L)
                    } catch (e: InterruptedException) {
                        BRLog.warn(logTag, "waitForReturn exception :${e.message}")
                    }
                } else {
                    break
                }
            }
        }
        return returnBundle.getBundle("return")
    }

    private fun checkTaskTimeout() {
        synchronized(returnLock) {
            // Then check timeout, continue waiting if timeout is 0
            val consumedTime = SystemClock.elapsedRealtime() - lastReceiveTime
            if (timeoutMs in 1..consumedTime) {
                // Timeout, wake up and return anyway

                waitingReturn = false
                val bundle = Bundle()
                bundle.putString("error_message", "timeout")
                PluginErrors.putErrorCode(bundle, 2)
                returnBundle.putBundle("return", bundle)

                returnLock.notify()
                BRLog.debug(
                    logTag, ("checkTaskTimeout " + pluginInfo.uniqueId + " "
                            + "timeout:" + timeoutMs + " hasSendCancelMsg:" + hasSendCancelMsg)
                )
            }
        }
    }

    /**
     * Send message with operate type (create,backup,restore,destroy)
     *
     * @param what message type
     * @param data bundle data
     * @param flag async flag
     */
    fun sendMessage(what: Int, data: Bundle?, flag: Int) {
        BRLog.debug(logTag, "sendMessage:$what, async:$flag")

        try {
            val bundle = Bundle().also { targetBundle ->
                targetBundle.putBundle("args", data)
            }
            val msg = Message.obtain(null, what, flag, 0, bundle)
            msg.replyTo = clientMessenger
            serviceMessenger?.send(msg)
        } catch (e: Exception) {
            BRLog.warn(logTag, "sendMessage exception :${e.message}")
        }
    }

    fun reportError(errorCode: Int, errorMessage: String?) {
        val errorBundle = PluginErrors.createErrorBundle(errorCode, errorMessage)
        engine.pluginHost.fireException(
            pluginInfo, errorBundle, context, Exception(errorMessage)
        )
        engine.pluginHost.firePluginEnd(pluginInfo, errorBundle, context)
    }

    /**
     * Send intent message
     *
     * @param intent Intent
     */
    fun sendIntentMsg(intent: Intent) {
        synchronized(connectLock) {
            if (canSendIntentMsg && null != serviceMessenger) {

                // Send if it is ready
                sendIntentMsgInner(intent)
            } else { // Put it into cache

                // Cache the event
                BRLog.error(
                    logTag, "sendIntentMsg canSendIntentMsg is false, put intent into mEventCache"
                )
                eventCache.offer(intent)
            }
        }
    }

    /**
     * Check result and throw exception if needed
     *
     * @param resultBundle Bundle
     */
    private fun checkResult(resultBundle: Bundle) {
        if (resultBundle.containsKey("error_message")
            && !TextUtils.isEmpty(resultBundle.getString("error_message"))
        ) {
            throw PluginTimeOutException()
        }
    }

    /**
     * Send intent message
     *
     * @param intent Intent
     */
    private fun sendIntentMsgInner(intent: Intent?) {
        if (null != intent) {
            try {
                val bundle = Bundle()
                val args = Bundle().also { it.putParcelable("intent", intent) }
                bundle.putBundle("args", args)
                // Should execute intent callback in async thread
                val async = !intent.getBooleanExtra("is_async", true)
                val msg = Message.obtain(
                    null, 2, if (async) 1 else 0, 0, bundle
                )
                msg.replyTo = clientMessenger
                BRLog.debug(logTag, "sendIntentMsgInner mService = $serviceMessenger")
                serviceMessenger?.send(msg)
            } catch (e: Exception) {
                BRLog.error(logTag, "sendIntentMsgInner = $e")
            }
        }
    }

    /**
     * Wait for plugin to handle an event
     *
     * @param eventBundle Bundle
     */
    fun waitPluginEvent(eventBundle: Bundle?) {
        val result = waitForReturn {
            // Send event on asynchronous
            sendMessage(7, eventBundle, 1)
        } ?: Bundle()

        // Check timeout exception
        checkResult(result)
    }

    /**
     * Wait for plugin init to start
     *
     * @param eventBundle action bundle data, with the engine config bundle under "config"
     */
    fun waitPluginCreate(eventBundle: Bundle) {
        BRLog.debug(logTag, "waitPluginCreate")
        // Create
        clientMessenger = Messenger(receiveHandler)

        // Bind service
        if (Build.VERSION.SDK_INT >= 36) {
            context.bindService(
                serviceIntent, connection, 17
            )
        } else {
            context.bindService(
                serviceIntent, connection, Context.BIND_AUTO_CREATE
            )
        }

        for (i in 0..2) {
            if (connected) {
                break
            } else {
                synchronized(connectLock) {
                    try {
                        connectLock.wait(1500L * (i + 1))
                    } catch (e: InterruptedException) {
                        BRLog.warn(logTag, "connectServiceBlock exception :${e.message}")
                    }
                }
            }
        }
        if (!connected) {
            try {
                context.unbindService(connection)
            } catch (e: Exception) {
                BRLog.warn(logTag, "waitPluginCreate exception :${e.message}")
            }
        }

        val result = this.waitForReturn {
            // INIT
            val configJson = eventBundle.getBundle("config")
            BRLog.debug(logTag, "createInner, mPluginInfo = $pluginInfo")
            val type: Int? = configJson?.getInt("br_type")
            if (type != null) {
                eventBundle.putInt("br_type", type)
                // Send init on asynchronous
                sendMessage(0, eventBundle, 1)
            }
        } ?: Bundle()
        // Check timeout exception
        checkResult(result)
        // Intents may be sent to the plugin from now on
        canSendIntentMsg = true

        pluginInfo.backupRestoreFolder = result.getString("backupFolder")
        BRLog.debug(
            logTag, "waitPluginCreate backupFolder = ${pluginInfo.backupRestoreFolder}"
        )
        val engineConfig = engine.engineConfig
        pluginInfo.rootPath = when (engineConfig.brType) {
            0 -> {
                engineConfig.backupRootPath
            }
            1 -> {
                engineConfig.restoreRootPath
            }
            else -> {
                null
            }
        }
        engine.pluginHost.firePluginRun(pluginInfo, eventBundle, context)
    }

    /**
     * Wait for plugin end
     *
     * @param eventBundle action bundle data
     */
    fun waitPluginEnd(eventBundle: Bundle) {
        BRLog.debug(logTag, "waitPluginEnd, bundle = $eventBundle")
        val result = waitForReturn {
            eventBundle.apply {
                // Send end on asynchronous
                sendMessage(12, this, 1)
            }
        } ?: Bundle()
        BRLog.debug(logTag, "waitPluginEnd, result bundle = $result")
        // Check timeout exception
        try {
            checkResult(result)
        } catch (e: PluginTimeOutException) {
            fileDescriptorCache.closeAll()
            throw e
        } finally {
            // Disable sending intents
            canSendIntentMsg = false
            // Disconnect service
            if (connected) {
                try {
                    context.unbindService(connection)
                } catch (e: Exception) {
                    BRLog.warn(logTag, "waitPluginEnd exception :${e.message}")
                }
                serviceMessenger = null
                connected = false
            }
        }
        BRLog.debug(
            logTag,
            "waitPluginEnd, firePluginEnd ${pluginInfo.uniqueId} resultBundle:$result",
        )
        engine.pluginHost.firePluginEnd(pluginInfo, result, context)
        fileDescriptorCache.closeAll()
    }

    /**
     * Wait for plugin to prepare
     *
     * @param eventBundle action bundle data
     */
    fun waitPluginPrepare(eventBundle: Bundle) {
        BRLog.debug(logTag, "waitPluginPrepare")
        val result = waitForReturn {
            // Send prepare on asynchronous
            eventBundle.putString("path", pluginInfo.backupPath)
            sendMessage(6, eventBundle, 1)
        } ?: Bundle()

        // Check timeout exception
        checkResult(result)

        engine.pluginHost.firePluginStart(pluginInfo, result, context)

        // When init success, send all cached event
        while (!eventCache.isEmpty()) {
            sendIntentMsgInner(eventCache.poll())
        }
    }

    /**
     * Wait for plugin restore complete
     *
     * @param eventBundle action bundle data
     */
    fun waitPluginRestore(eventBundle: Bundle?) {
        BRLog.debug(logTag, "waitPluginRestore")
        val result = waitForReturn {
            // Send restore on asynchronous
            sendMessage(8, eventBundle, 1)
        } ?: Bundle()

        // Check timeout exception
        checkResult(result)
    }

    /**
     * Wait for plugin destroy
     *
     * @param eventBundle action bundle data
     */
    fun waitPluginDestroy(eventBundle: Bundle) {
        val result = waitForReturn {
            eventBundle.apply {
                // Send on asynchronous
                putString("path", pluginInfo.backupPath)
                sendMessage(13, this, 1)
            }
        } ?: Bundle()

        // Check timeout exception
        checkResult(result)

        engine.pluginHost.firePluginStop(pluginInfo, result, context)
    }

    override fun toString(): String {
        return "BRPluginProxy_[${pluginInfo.uniqueId}]"
    }

}
