/*
 * Reports ad monitoring URLs for a batch of ads and records the result of each report with the
 * backup market tracker. Accessing the object for the first time runs its init block, which sets
 * up the monitor. After that, getAndReportAdsApps collects the URLs for each ad and passes them to
 * reportMonitor. Success or failure is recorded per ad.
 */
package com.heytap.cloud.ad

import android.content.Context
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.market.backup.AdSimpleResponseData
import com.heytap.cloud.market.backup.BackupMarketTracker
import com.opos.monitor.own.api.AdMonitor

object AdMonitorHelper {

    private const val TAG = "AdMonitorHelper"

    /**
     * Runs once, on first access to the object, so the monitor is set up before any report made
     * through this helper.
     */
    init {
        val context = GlobalContext.getContext()
        initMonitor(context)// 注册广告监控
    }

    /**
     * 获取广告id
     */
    fun extractAdReqId(adApp: AdSimpleResponseData): String {
        // Returns "" when the content is null or empty, when parsing gives null, or when it has no
        // adReqId.
        return if (adApp.adContent != null && adApp.adContent!!.isNotEmpty()) {
            GsonUtil.fromJson(adApp.adContent, AdContent::class.java)?.adReqId ?: ""
        } else ""
    }

    /**
     * 初始化广告监控
     */
    fun initMonitor(context: Context) {
        AdMonitor.getInstance().init(context.applicationContext)
    }

    /**
     * 上报广告监控链接
     */
    fun reportMonitor(context: Context, pkg: String, urls: ArrayList<String>) {
        AdMonitor.getInstance().reportMonitor(context, urls)
        CloudLog.warn(
            TAG,
            "reportMonitor, pkg: " + pkg + ", urls size: " + urls.size + ", urls=" + urls.joinToString()
        )
    }

    /**
     * 获取并上报，广告监控
     */
    fun getAndReportAdsApps(
        packetID: String,
        taskID: String,
        adsDataList: List<AdSimpleResponseData>,
        event: Int
    ) {
        adsDataList.forEach {
            CloudLog.warn(TAG, "getAndReportAdsApps ${event}, =$it")
            try {
                // Example: with event 1 and tracks having events 1, 2 and 1, the URLs of both
                // event-1 tracks are gathered in order.
                val urls = ArrayList<String>()
                it.tracks.forEach { t ->
                    if (event == t.event) {
                        t.urls.forEach { u ->
                            urls.add(u)
                        }
                    }
                }
                // This call is made even when no track matched and urls is empty.
                reportMonitor(GlobalContext.getContext(), it.pkg, urls)
                // 上报详细追踪信息
                BackupMarketTracker
                    .trackAdMonitorResult(event, packetID, taskID, true, null, it)
            } catch (e: Exception) {
                CloudLog.error(
                    TAG,
                    "getAndReportAdsApps =${it.pkg} error = " + e.message
                )
                BackupMarketTracker
                    .trackAdMonitorResult(event, packetID, taskID, false, e.message, it)
            }

        }
    }

}
