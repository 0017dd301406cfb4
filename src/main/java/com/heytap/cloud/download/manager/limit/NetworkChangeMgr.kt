/*
 * Pauses or resumes every download task according to the current connection and whether it is
 * Wi-Fi. A connectivity broadcast does not act at once: the receiver cancels any pending check and
 * posts a new one 1.5 s later, so a burst of broadcasts ends in a single check. The check pauses
 * all tasks with NO_NETWORK or NO_WIFI. On Wi-Fi it calls resumeAll with a predicate that picks
 * tasks paused for those two codes. Nothing runs until register has attached the receiver to a
 * Context.
 */
package com.heytap.cloud.download.manager.limit

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.context.GlobalContext
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.storage.db.bean.SyncDownloadCode
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo
import app.sync.download.DownloadManager2
import thread.ThreadUtils
import utils.CloudLog

object NetworkChangeMgr {
    private const val TAG = "NetworkChangeMgr"
    /**
     * Debounce delay in milliseconds before the state is read, e.g. three broadcasts 200 ms apart
     * trigger one check 1500 ms after the last.
     */
    private const val NETWORK_CHECK_DELAY = 1500L

    private fun dispatchConnectivityChange(mgr: NetworkChangeMgr) {
        mgr.scheduleNetworkRecheck()
    }

    /**
     * Three outcomes: no connection gives pauseAll(NO_NETWORK), connected without Wi-Fi gives
     * pauseAll(NO_WIFI), and Wi-Fi gives resumeAll filtered to network-paused tasks.
     */
    private fun checkNetworkState() {
        val networkConnected = NetworkUtil.isNetworkConnected(GlobalContext.getContext())
        if (networkConnected) {
            val isWLanNetwork = NetworkUtil.isWifiConnected()
            if (isWLanNetwork) {
                DownloadManager2.getInstance().resumeAll(null, isPausedByNetwork())
                CloudLog.debug(TAG, "WlanNetwork resumeAllTasks ")
            } else {
                DownloadManager2.getInstance().pauseAll(SyncDownloadCode.NO_WIFI, null)
                CloudLog.debug(TAG, "NO_WIFI pauseAllTasks ")
            }
        } else {
            DownloadManager2.getInstance().pauseAll(SyncDownloadCode.NO_NETWORK, null)
            CloudLog.debug(TAG, "NO_NETWORK pauseAllTasks ")
        }
    }

    /**
     * A null info, or one with no code, compares unequal to both codes and yields false.
     */
    private fun isPausedByNetwork(): (info: SyncDownloadInfo?) -> Boolean {
        return {
            val isPausedByNetwork =
                (it?.syncDownloadCode?.code == SyncDownloadCode.NO_NETWORK.code) ||
                        (it?.syncDownloadCode?.code == SyncDownloadCode.NO_WIFI.code)
            isPausedByNetwork
        }
    }

    private val networkCheckTask = Runnable {
        checkNetworkState()
    }

    private val connectivityReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent?
            ) {
                dispatchConnectivityChange(NetworkChangeMgr)
            }
        }

    private fun scheduleNetworkRecheck() {
        CloudLog.warn(TAG, "onConnectivityChanged")
        // Removing first keeps at most one check pending on this Runnable.
        ThreadUtils.removeCallbacks(networkCheckTask)
        // 网络变化时，延迟重试
        ThreadUtils.postDelayed(
            networkCheckTask,
            NETWORK_CHECK_DELAY
        )
    }

    fun register(context: Context) {
        val cIntentFilter =
            IntentFilter().apply {
                addAction("android.net.conn.CONNECTIVITY_CHANGE")
            }
        try {
            // A failed registration is only logged, so no pause or resume happens on later
            // connectivity changes.
            context.registerReceiver(connectivityReceiver, cIntentFilter, Context.RECEIVER_EXPORTED)
        } catch (e: Exception) {
            CloudLog.error(TAG, "register failed, exception = ${e.message}")
        }
    }
}
