/*
 * Asks DataPacketServer for ad data on a list of app packages, and when any comes back, reports
 * exposure monitoring and ad tracking under the given package id. Empty input or an empty or null
 * response returns an empty list, and nothing is reported.
 */
package com.heytap.cloud.backuprestore.helper

import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.ad.AdMonitorHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.market.backup.AdSimpleResponseData
import com.heytap.cloud.market.backup.Track
import backup.service.DataPacketServer

class FetchThirdApkAndAdHelper {

    private val tag = "FetchThirdApkAndAdHelper"

    /**
     * The order is server call, then the monitor report with an empty task id, then tracking with
     * the requested apkList; it returns the server's list object itself.
     */
    fun fetchAppListAndAdInfo(packageId: String, apkList: List<String>): ArrayList<AdSimpleResponseData> {
        if (apkList.isEmpty()) {
            BackupRestoreLog.d(tag, "fetchAppListAndAdInfo apkList is empty")
            return arrayListOf()
        }

        // 获取apk广告数据
        val execAppAdBeginTime = System.currentTimeMillis()
        BackupRestoreLog.d(tag, "execAppAd: $apkList")
        val adsDataList = DataPacketServer().getBackupAppAds(apkList)
        BackupRestoreLog.d(tag, "getBackupAppAds costTime=${System.currentTimeMillis() - execAppAdBeginTime}, adsDataList: ${adsDataList?.joinToString {
            it.pkg
        }}")

        // Returning early here means neither report fires when no ads come back.
        if (adsDataList.isNullOrEmpty()) {
            BackupRestoreLog.d(tag, "getBackupAppAds adsDataList is null or empty")
            return arrayListOf()
        }

        // 获得广告并上报监控
        reportAdMonitor(packageId, "", adsDataList)

        // 上报广告追踪
        BackupTrackUtil.trackAdPackageList(packageId, apkList,  adsDataList)

        return adsDataList
    }

    /**
     * Passes every ad in the list to AdMonitorHelper as an exposure event.
     */
    fun reportAdMonitor(packetID: String, taskID: String, adsDataList: ArrayList<AdSimpleResponseData>) {
        AdMonitorHelper.getAndReportAdsApps(packetID, taskID, adsDataList, Track.exposureEvent)
    }
}
