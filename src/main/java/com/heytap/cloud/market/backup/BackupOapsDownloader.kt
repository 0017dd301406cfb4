/*
 * Downloads a batch of apps through the market service during restore and reports the outcome as a
 * DownloadAppResult. download first trims excluded packages and checks support. Then
 * getTokenResult fetches tokens in batches through getTokenResults, keeping only auto-download,
 * background-style privileges for each package. Each package, with its token and any ad data, is
 * then passed to ZendaLioManager.startDownload. The volatile stopped flag, set by stop, is polled
 * between stages, and once it is seen download returns code 2 with an empty list. cancelDownload
 * reuses the same token path to cancel downloads still in progress, and most download paths record
 * a begin event through BackupMarketTracker, with the main path also recording an end event.
 */
package com.heytap.cloud.market.backup

import androidx.annotation.Keep
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.ad.AdMonitorHelper
import com.heytap.cloud.commonbase.utils.ListUtils
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper
import com.heytap.cloud.market.MarketAdInfo
import com.heytap.cloud.market.ZendaLioCallback
import com.heytap.cloud.market.ZendaLioManager
import com.heytap.cloud.market.backup.net.IMarketServer
import com.heytap.market.external.download.api.MarketDownloadInfo

class BackupOapsDownloader {

    /**
     * Written by stop, possibly from another thread, and read repeatedly by download. Nothing in
     * this class sets it back to false, so after stop this instance refuses every later download.
     */
    @Volatile
    private var stopped = false

    private val tag = "BackupOapsHelper"

    /**
     * Code 2 means the checker reported cancellation, whether isSuccess is true or false.
     * Otherwise a success carries code 1, and a failure carries the server's code and message;
     * tokenMap maps package name to dynamic token.
     */
    @Keep
    data class TokenResult(
        val isSuccess: Boolean = false,
        val code: Int = -1,
        val msg: String? = null,
        val tokenMap: MutableMap<String, String>? = mutableMapOf()
    )

    /**
     * Synchronized, so download and cancelDownload calls on one instance fetch tokens one at a
     * time. A package gets a token only when one of its privileges is both AUTO_DOWNLOAD and
     * BACKGROUND, and if several qualify the last one wins. The first unsuccessful batch result
     * ends the call with isSuccess false and that result's code and message.
     */
    @Synchronized
    private fun getTokenResult(
        downloadPkgList: ArrayList<String>,
        checker: BackupChecker
    ): TokenResult {
        val marketPrivilegeRespData = getTokenResults(downloadPkgList,checker)
        CloudLog.warn(tag, "MarketServerManager get marketPrivilegeRespData=$marketPrivilegeRespData")
        val tokenMap = mutableMapOf<String, String>()
        for (tokenResult in marketPrivilegeRespData) {
            // Checked for each batch result, so a cancellation seen here is reported as code 2 and
            // no partial map is returned.
            if (checker.check()) {
                CloudLog.warn(tag, "download cancel,stop getMarketTokenResult")
                return TokenResult(false, 2, tokenResult.errorMsg)
            }
            if (tokenResult.isSuccess && !tokenResult.responseTokenList.isNullOrEmpty()) {
                tokenResult.responseTokenList?.forEach {
                    val downloadPkg = it.downloadPkg
                    it.simplePrivileges.forEach { privilege ->
                        if (privilege.downloadAbility == IMarketServer.DownloadAbility.AUTO_DOWNLOAD.code
                            && privilege.detailStyle == IMarketServer.DetailStyle.BACKGROUND.code
                        ) {
                            tokenMap[downloadPkg] = privilege.dynamicToken
                        }
                    }

                }
            } else {
                return TokenResult(false, tokenResult.code, tokenResult.errorMsg)
            }

        }
        CloudLog.warn(tag, "MarketServerManager download tokenMap=$tokenMap")
        /**
         * When getTokenResults gave up on cancellation it returned an empty list and the loop
         * never ran. This re-check turns that case into code 2 with an empty map rather than a
         * plain code 1 success.
         */
        val code =if(checker.check()) 2 else 1
        return TokenResult(
            true,
            code,
            tokenMap = tokenMap,
        )

    }

    /**
     * Requests tokens batch by batch from ListUtils.partition with batch size 50. On cancellation
     * it returns an empty list. On the first batch that fails or has no tokens, it drops the
     * earlier successes and returns only that result, which getTokenResult then treats as a
     * failure. For example, if the second of three batches fails, the returned list holds only the
     * second batch's result.
     */
    private fun getTokenResults(downloadPkgList: ArrayList<String>, checker: BackupChecker):List<IMarketServer.GetTokenResult>{
        val marketPrivilegeRespData = mutableListOf<IMarketServer.GetTokenResult>()
        val pksSplitList = ListUtils.partition(downloadPkgList, 50)
        CloudLog.warn(tag,"pksSplitList=$pksSplitList batchGetMarketPrivilegeList")
        for (splitPkgList in pksSplitList) {
            if (checker.check()) {
                CloudLog.warn(tag, "download cancel stop batchGetMarketPrivilegeList")
                return mutableListOf()
            }
            val tokenResult = MarketTokenFetcher.requestToken(splitPkgList)
            CloudLog.warn(tag,"splitPkgList=${splitPkgList},tokenResult=${tokenResult}")
            if (tokenResult.isSuccess && !tokenResult.responseTokenList.isNullOrEmpty()) {
                CloudLog.warn(tag,"MarketServerManager splitPkgList=${splitPkgList},get tokenResult=${tokenResult}")
                marketPrivilegeRespData.add(tokenResult)
            } else {
                return listOf(tokenResult)
            }
        }
        return marketPrivilegeRespData
    }

    /**
     * The token fetch here cannot be cancelled, because the checker always returns false. A
     * package is cancelled only if its reported status is started, prepare, paused, failed or
     * reserved and it has a token; any other status is left alone.
     */
    fun cancelDownload(downloadPkgList: ArrayList<String>?) {
        if (downloadPkgList.isNullOrEmpty()) {
            CloudLog.warn(tag, "cancelDownload downloadPkgList is null")
            return
        }
        val tokenResult = getTokenResult(downloadPkgList) { false }
        val tokenMap = tokenResult.tokenMap
        CloudLog.warn(tag, "download pkg count=${downloadPkgList.size}, tokenResult=$tokenResult")
        if (tokenResult.isSuccess && !tokenMap.isNullOrEmpty()) {
            downloadPkgList.forEach { pkg ->
                ZendaLioManager.syncDownloadStatus(
                    pkg,
                    object : ZendaLioCallback {
                        override fun onDownloadInfo(info: MarketDownloadInfo?) {
                            if (info == null) {
                                CloudLog.warn(tag, "cancelDownload downloadInfo is null")
                                return
                            }
                            CloudLog.warn(tag, "cancelDownload pkg = ${info.pkgName}, " +
                                    "appName = ${info.appName}, " +
                                    "downloadInfoStatus = ${info.status}")

                            if (info.status == com.heytap.market.external.download.api.MarketDownloadStatus.STARTED ||
                                info.status == com.heytap.market.external.download.api.MarketDownloadStatus.PREPARE ||
                                info.status == com.heytap.market.external.download.api.MarketDownloadStatus.PAUSED ||
                                info.status == com.heytap.market.external.download.api.MarketDownloadStatus.FAILED ||
                                info.status == com.heytap.market.external.download.api.MarketDownloadStatus.RESERVED) {
                                tokenMap[pkg]?.let {
                                    ZendaLioManager.cancelDownload(pkg, it)
                                }
                            }
                        }
                    })
            }
        } else {
            CloudLog.warn(tag, "cancelDownload tokenResult is null")
        }
    }

    /**
     * Uses result code -1. Only packages that are not already installed are listed as failed,
     * since installed ones need no download.
     */
    private fun buildUnsupportedResult(appPackageNameList: ArrayList<String>): DownloadAppResult {
        CloudLog.error(tag, "download not support...")
        val notInstalledList = appPackageNameList.filter {
            !isInstalled(it)
        }
        return DownloadAppResult(
            -1,
            appPackageNameList,
            notInstalledList.map {
                createFailedApp(it, -1, "market not support")
            }.toMutableList())
    }

    /**
     * Same shape as the unsupported result, but with code -5, and each failed entry carries the
     * token failure's message and code.
     */
    private fun buildTokenErrorResult(
        appPackageNameList: ArrayList<String>,
        tokenResult: TokenResult
    ): DownloadAppResult {
        CloudLog.error(tag, "getTokenErrorResult")
        val notInstalledList = appPackageNameList.filter {
            !isInstalled(it)
        }
        return DownloadAppResult(
            -5,
            appPackageNameList,
            notInstalledList.map {
                createFailedApp(it,
                    -5,
                    "get market token failed,msg=${tokenResult.msg},code=${tokenResult.code}")
            }.toMutableList()
        )
    }

    private fun createFailedApp(appPkg: String, errCode: Int, errMsg: String) =
        DownloadFailedApp().also {
            it.packageName = appPkg
            it.errorCode = errCode
            it.errorMsg = errMsg
        }

    /**
     * Only the ad's channel and traceId are carried into MarketAdInfo; the other fields are left
     * empty or zero. Returns null when the package has no ad, so startDownload then gets neither a
     * trace id nor ad info.
     */
    private fun createDownloadParam(simpleAdDataMap: Map<String, AdSimpleResponseData>, pkg: String): MarketAdInfo? {
        val adSimpleResponseData = simpleAdDataMap[pkg]
        return if (adSimpleResponseData != null) {
            MarketAdInfo(
                "",
                "",
                adSimpleResponseData.channel,
                0L,
                "",
                "",
                null,
                adSimpleResponseData.traceId
            )
        } else null
    }

    private fun isInstalled(pkg: String) = ThirdAppInfoHelper.isPackageInstalled(GlobalContext.getContext(), pkg)

    private fun findAdData(pkg: String, adsDataList: List<AdSimpleResponseData>?) =
        adsDataList?.find { it.pkg == pkg }

    /**
     * findAdData scans the list and takes the first entry for the package. hasAd and the request
     * id come from that entry, and reqId stays null when there is none.
     */
    private fun createTrackInfo(
        pkg: String,
        adsDataList: List<AdSimpleResponseData>?,
        installedBeforeDownload: Boolean,
        token: String?,
        code: Int,
        msg: String?,
        retryNum: Int
    ): AppDownloadTrackInfo {
        val adsData = findAdData(pkg, adsDataList)
        val hasAd = adsData != null
        val reqId = adsData?.let { AdMonitorHelper.extractAdReqId(it) }
        return AppDownloadTrackInfo(pkg, hasAd, installedBeforeDownload, token, code, msg, reqId, retryNum)
    }

    /**
     * When the list has several entries for one package, the later one replaces the earlier one in
     * the map. A null list gives an empty map.
     */
    private fun buildAdMap(adsDataList: List<AdSimpleResponseData>?): Map<String, AdSimpleResponseData> {
        return mutableMapOf<String, AdSimpleResponseData>().also {
            adsDataList?.forEach { ad ->
                it[ad.pkg] = ad
                CloudLog.debug(
                    tag,
                    "transformAdSimpleData pkg:" + ad.pkg + " ,channel:" + ad.channel + ", adContent: " + ad.adContent + "  traceId:" + ad.traceId
                )
            }
        }
    }

    /**
     * Returns code 2 if stopped and 1 for an empty list or a normal finish. It returns -1 when the
     * market is unsupported, -5 when tokens could not be fetched, and -4 when the CTA terms were
     * denied partway through the batch.
     */
    fun download(
        batchNumber: Int,
        packetID: String,
        taskID: String,
        adsDataList: List<AdSimpleResponseData>?,
        appPackageNameList: ArrayList<String>?,
        excludePkgList: List<String>?
    ): DownloadAppResult {
        if (stopped) {
            CloudLog.warn(tag,"download cancel,stop download")
            return DownloadAppResult(2, ArrayList())
        }
        if (excludePkgList!=null){
            CloudLog.info(tag,"excludePkgList = $excludePkgList, appPackageNameList = $appPackageNameList")
            // Removes excluded packages from the caller's own list in place, and the result later
            // returns that same trimmed list. A null excludePkgList leaves the list unchanged.
            appPackageNameList?.removeAll(excludePkgList)
            CloudLog.info(tag,"appPackageNameList = $appPackageNameList")
        }
        CloudLog.warn(tag, "package list $appPackageNameList")
        if (appPackageNameList.isNullOrEmpty()) {
            // Tracks with null for support, because the support check has not run yet.
            BackupMarketTracker.trackDownloadBegin(batchNumber,
                packetID,
                taskID,
                null,
                null,
                appPackageNameList,
                excludePkgList,
                adsDataList)

            return DownloadAppResult(1, ArrayList())
        }

        // check support
        if (!ZendaLioManager.isSupported()) {
            BackupMarketTracker.trackDownloadBegin(batchNumber,
                packetID,
                taskID,
                false,
                null,
                appPackageNameList,
                excludePkgList,
                adsDataList)

            return buildUnsupportedResult(appPackageNameList)
        }

        // Second stop check before the token fetch, covering a stop issued after the first check
        // or during the support query.
        if (stopped) {
            CloudLog.warn(tag,"download cancel,stop download")
            return DownloadAppResult(2, ArrayList())
        }

        val tokenResult = getTokenResult(appPackageNameList) { stopped }
        val tokenMap = tokenResult.tokenMap
        CloudLog.warn(tag, "download pkg count=${appPackageNameList?.size}, tokenResult=$tokenResult")
        // Returns the stopped code.
        if (stopped) return DownloadAppResult(2, ArrayList())
        // A successful fetch with an empty map also goes to the token error branch, for example
        // when no package had an auto-download background privilege.
        if (tokenResult.isSuccess && !tokenMap.isNullOrEmpty()) {

            BackupMarketTracker.trackDownloadBegin(batchNumber,
                packetID,
                taskID,
                true,
                tokenResult,
                appPackageNameList,
                excludePkgList,
                adsDataList)
            // Stays 1 unless the CTA denial below sets it to -4.
            var returnCode = 1
            var failedApps = mutableListOf<DownloadFailedApp>()

            val adsDataMap = buildAdMap(adsDataList)
            CloudLog.warn(tag, "download adsDataList=${adsDataList?.joinToString { it.pkg }}")
            val trackInfoList = mutableListOf<AppDownloadTrackInfo>()

            for (pkg in appPackageNameList) {
                if (stopped) {
                    CloudLog.warn(tag, "download cancel,stop download")
                    return DownloadAppResult(2, ArrayList())
                }
                val token = tokenMap[pkg]
                val downloadParam = createDownloadParam(adsDataMap, pkg)
                // Read before startDownload, so tracking can tell an app that was already present
                // from one installed by this call.
                val isInstalledBeforeDownload = isInstalled(pkg)
                val downloadResult =
                    ZendaLioManager.startDownload(pkg, token, "",
                        downloadParam?.traceId, downloadParam, ZendaLioManager.DownloadSourceType.FROM_CLIENT)
                CloudLog.warn(
                    tag,
                    "download pkg=$pkg, operation result=$downloadResult" +
                            "，isInstalledBeforeDownload: $isInstalledBeforeDownload "
                )
                // -106: the CTA terms were denied, the remaining packages cannot be downloaded
                if (downloadResult.downloadOperationCode == -106) {
                    CloudLog.error(tag, "download pkg=$pkg, cta deny!!!! break loop... ")
                    returnCode = -4
                    // The sublist starts at the denied package itself, so that package is
                    // included. Packages already installed are left out of failedApps but are
                    // still tracked.
                    val breakPkgArray = appPackageNameList.subList(appPackageNameList.indexOf(pkg), appPackageNameList.size)
                    val breakNotInstalledList = breakPkgArray.filter { it ->
                        !isInstalled(it)
                    }
                    val breakFailedApps = breakNotInstalledList.map {
                        createFailedApp(it, downloadResult.downloadOperationCode,
                            downloadResult.downloadOperationMsg)
                    }
                    failedApps.addAll(breakFailedApps)
                    // Covers the packages from the denied one to the end, each with its own token
                    // and this package's result.
                    for (p in breakPkgArray) {
                        trackInfoList.add(createTrackInfo(p,
                            adsDataList,
                            isInstalled(p),
                            tokenMap[p],
                            downloadResult.downloadOperationCode,
                            downloadResult.downloadOperationMsg,
                            downloadResult.retryNum))
                    }
                    // Leaving the loop still runs trackDownloadEnd and returns -4. The failures
                    // returned are those collected so far plus the remaining packages that are not
                    // installed.
                    break
                }

                // On code 200, every ad entry for this package is reported as a download event.
                // The report is made even when no entry matches, in which case the list is empty.
                if (downloadResult.downloadOperationCode == 200 && adsDataList != null) {
                    val adApps = mutableListOf<AdSimpleResponseData>()
                    adsDataList.forEach { ad ->
                        if (pkg == ad.pkg) {
                            adApps.add(ad)
                        }
                    }
                    CloudLog.warn(tag, "report pkg: $pkg, list size :${adApps.size}")
                    AdMonitorHelper.getAndReportAdsApps(packetID,
                        taskID,
                        adApps.toMutableList(),
                        Track.downloadEvent)
                }

                // A failing code counts as a failure only if the app is still missing, so an app
                // that is already installed is never reported as failed.
                if (ZendaLioManager.isNotOk(downloadResult.downloadOperationCode) && !isInstalled(pkg)) {
                    failedApps.add(createFailedApp(pkg, downloadResult.downloadOperationCode, downloadResult.downloadOperationMsg))
                }
                trackInfoList.add(createTrackInfo(pkg,
                    adsDataList,
                    isInstalledBeforeDownload,
                    token,
                    downloadResult.downloadOperationCode,
                    downloadResult.downloadOperationMsg,
                    downloadResult.retryNum))
            }

            // Runs after a normal finish and after a CTA break. It does not run after a stop
            // inside the loop, which returns early.
            BackupMarketTracker.trackDownloadEnd(batchNumber,
                packetID,
                taskID,
                trackInfoList)

            CloudLog.warn(tag,"download app code = $returnCode, fail list=${failedApps.joinToString { it.packageName }}")
            return DownloadAppResult(returnCode, appPackageNameList, failedApps)

        } else {

            // Token failures still track a begin event, with support true and the failing
            // TokenResult.
            BackupMarketTracker.trackDownloadBegin(batchNumber,
                packetID,
                taskID,
                true,
                tokenResult,
                appPackageNameList,
                excludePkgList,
                adsDataList)

            return buildTokenErrorResult(appPackageNameList, tokenResult)
        }
    }

    /**
     * Only sets the flag, and download notices it at its next check. A startDownload call already
     * running for one package is not interrupted.
     */
    fun stop() {
        CloudLog.warn(tag, "BackupOapsDownloader, setStopTag")
        stopped = true
    }
}
