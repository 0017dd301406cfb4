/*
 * Re-applies the transfer strategy action for uploads and downloads when the network changes or a
 * transfer fails offline. register() attaches a network callback for Wi-Fi or cellular and one
 * transfer listener for both transfer types; the registered flag makes later calls no-ops. The
 * network callback acts only while TransferCountManager.totalCount2 is positive, the network is
 * validated, and its handle differs from lastNetwork. Cellular networks wait for an asynchronous
 * GPRS permission check that decides between enqueuing and executing the action; other transports
 * execute it at once. The transfer listener enqueues the action for one type when a task reports
 * status 3 with reason 9 or 7 while no network is connected.
 */
package com.heytap.cloud.disk.limit

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.annotation.WorkerThread
import app.context.GlobalContext
import utils.CloudLog
import app.transfer.TransferCountManager
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.disk.DalneTiaGlobalCache
import com.heytap.cloud.disk.TransferActionType
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.disk.transfer.TransferTypeDispatcher
import com.heytap.cloud.disk.transfer.task.TransferTaskListener
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import java.util.concurrent.atomic.AtomicBoolean

object DalneTiaLimitHandler {
    private const val LOG_TAG = "DalneTiaLimitHandler"

    /**
     * Set only after every registration in register(), so any later register() call returns early.
     */
    private val registered = AtomicBoolean(false)

    private val callback = object : ConnectivityManager.NetworkCallback() {
        // Holds the last validated network that was acted on. It is read by the GPRS callback to
        // spot a switch, and onLost does not clear it.
        private var lastNetwork: Network? = null

        override fun onAvailable(network: Network) {
            CloudLog.warn(LOG_TAG, "onAvailable:$network")
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            // Computed before the early returns so that it appears in the log line below.
            val hasUnSucceedTask = hasUnsucceedTask()
            val internet = networkCapabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_INTERNET
            )
            val validated = networkCapabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_VALIDATED
            )
            CloudLog.warn(LOG_TAG, "onCapabilitiesChanged:$network, networkCapabilities:$networkCapabilities")
            CloudLog.warn(LOG_TAG, "onCapabilitiesChanged hasUnSucceedTask:$hasUnSucceedTask, internet:$internet, validated:$validated")
            if (!hasUnSucceedTask) {
                return
            }
            // Unvalidated updates return before lastNetwork is written, so a later validated
            // update for the same network is still handled.
            if (!validated) {
                return
            }
            // Repeated capability updates for one network, with the same handle, stop here after
            // the first one is handled.
            if (lastNetwork != null && lastNetwork!!.networkHandle == network.networkHandle) {
                // 网络状态未发生变化，不需要处理
                return
            }
            lastNetwork = network
            val mobile = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            if (mobile) {
                // Captured now so that the asynchronous result can be compared with the network it
                // was requested for.
                val networkHandle = network.networkHandle
                DalneTiaGlobalCache.checkGprsPermissionAsync { allow ->
                    // 回调返回时网络已切换，则忽略本次结果
                    if (lastNetwork == null || lastNetwork?.networkHandle != networkHandle) {
                        CloudLog.warn(
                            LOG_TAG,
                            "onCapabilitiesChanged: mobile: ignore stale callback. handle:$networkHandle current:${lastNetwork?.networkHandle}"
                        )
                        return@checkGprsPermissionAsync
                    }
                    // Allowed means enqueue the action with delay argument 0 for both types via
                    // applyStrategy; not allowed means executeAction runs it right away.
                    if (allow) {
                        CloudLog.warn(LOG_TAG, "onCapabilitiesChanged: mobile: updateDataAndStopTransfer")
                        updateAndStopTransfer()
                    } else {
                        CloudLog.warn(LOG_TAG, "onCapabilitiesChanged: mobile: resumeAllTask")
                        resumeAllTasks()
                    }
                }
            } else {
                CloudLog.warn(LOG_TAG, "onCapabilitiesChanged: wifi or other")
                resumeAllTasks()
            }
        }

        override fun onLost(network: Network) {
            CloudLog.warn(LOG_TAG, "onLost:$network")
        }
    }

    private val transferCallback = object : TransferTaskListener {
        override fun onTaskUpdated(data: DalneTiaTransfer) {
            val transferStatus = data.transferStatus
            // 仅处理状态为 3 且失败原因为 9 或 7 的任务
            if (transferStatus != null && transferStatus == 3) {
                val failReason = data.failReason
                // Parsed as (failReason != null && failReason == 9) || failReason == 7, so either
                // reason passes.
                if (failReason != null && failReason == 9 || data.failReason == 7
                ) {
                    val hadConnectNetwork = NetworkUtil.isNetworkConnected(GlobalContext.getContext())
                    CloudLog.warn(LOG_TAG, "onTaskResult: hadConnectNetwork:$hadConnectNetwork data:$data")
                    // 如果网络是链接状态，不需要进行限流处理
                    if (hadConnectNetwork) {
                        return
                    }
                    // Transfer types that fromValue cannot map yield null, and nothing is enqueued
                    // for them.
                    TransferType.fromValue(data.transferType.toInt())?.let {
                        applyStrategy(it)
                    }
                }
            }
        }

        override fun onTaskStarted(data: DalneTiaTransfer) {}
        override fun onTaskProgress(data: DalneTiaTransfer) {}
    }

    private fun hasUnsucceedTask(): Boolean {
        return TransferCountManager.totalCount2 > 0
    }

    private fun resumeAllTasks() {
        TransferTypeDispatcher.executeAction(TransferType.TYPE_UPLOAD, TransferActionType.STRATEGY_ACTION)
        TransferTypeDispatcher.executeAction(TransferType.TYPE_DOWNLOAD, TransferActionType.STRATEGY_ACTION)
    }

    /**
     * Called from the GPRS permission callback; it enqueues the action for uploads first, then
     * downloads.
     */
    @WorkerThread
    private fun updateAndStopTransfer() {
        applyStrategy(TransferType.TYPE_UPLOAD)
        applyStrategy(TransferType.TYPE_DOWNLOAD)
    }

    private fun applyStrategy(type: TransferType) {
        TransferTypeDispatcher.enqueueAction(type, TransferActionType.STRATEGY_ACTION, 0)
    }

    fun register() {
        if (registered.get()) {
            return
        }
        // getSystemService returns an untyped value, hence the type check below. If that check
        // fails, only the transfer listeners get registered, but the flag is still set.
        val connectivityManager = GlobalContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)
        val builder = NetworkRequest.Builder()
        // A request with several transport types matches a network that has any one of them.
        val request = builder
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
        if (connectivityManager is ConnectivityManager) {
            connectivityManager.registerNetworkCallback(request, callback)
        }
        TransferTypeDispatcher.registerListener(TransferType.TYPE_DOWNLOAD, transferCallback)
        TransferTypeDispatcher.registerListener(TransferType.TYPE_UPLOAD, transferCallback)
        registered.set(true)
    }

}
