/*
 * Pairs a processed third-party app result with a list of ad data, and can build a copy whose
 * exclude-download list is empty. The copy puts the app, in-store and not-in-store lists into new
 * ArrayLists, so changing those lists in one instance does not touch the other. The ad list
 * reference is shared between the original and the copy, so changes to it show up in both.
 */
package com.heytap.cloud.backup.bean

import androidx.annotation.Keep
import utils.CloudLog
import com.cloud.base.commonsdk.backup.data.bean.HandleThirdApkResult
import com.heytap.cloud.market.backup.AdSimpleResponseData

/**
 * 处理过的三方应用列表和广告信息
 */
@Keep
data class ThirdApkListAndAdInfo(
    val handleThirdApkResult: HandleThirdApkResult, // 处理后的三方应用列表
    val adsDataList: ArrayList<AdSimpleResponseData> // 广告信息
) {
    companion object {
        private const val TAG = "ThirdApkListAndAdInfo"

        /**
         * 创建纯净版本的ThirdApkListAndAdInfo实例
         * @param original 原始的ThirdApkListAndAdInfo实例
         * @return 纯净版本的ThirdApkListAndAdInfo实例
         */
        fun createCleanVersion(original: ThirdApkListAndAdInfo?): ThirdApkListAndAdInfo? {
            // A null input is logged as a warning and gives null, so callers must handle a null
            // result.
            if (original == null) {
                CloudLog.warn(TAG, "createCleanVersion: original is null")
                return null
            }

            // The exclude-download size is logged before the copy and again after it, so the two
            // sizes can be compared in the logs.
            CloudLog.debug(
                TAG,
                "createCleanVersion: original excludeDownloadList size: ${original.handleThirdApkResult.excludeDownloadList.size}"
            )

            // 创建excludeDownloadList为空的HandleThirdApkResult副本
            val cleanHandleThirdApkResult =
                original.handleThirdApkResult.let { originalResult ->
                    HandleThirdApkResult(
                        success = originalResult.success,
                        appList = ArrayList<String>().apply { addAll(originalResult.appList) },
                        inAppStoreList = ArrayList<String>()
                            .apply { addAll(originalResult.inAppStoreList) },
                        notInAppStoreList = ArrayList<String>()
                            .apply { addAll(originalResult.notInAppStoreList) },
                        excludeDownloadList = ArrayList() // 设置为空
                    )
                }

            CloudLog.debug(
                TAG,
                "createCleanVersion: clean excludeDownloadList size: ${cleanHandleThirdApkResult.excludeDownloadList.size}"
            )

            // 返回纯净版本（广告列表沿用原实例）
            return ThirdApkListAndAdInfo(
                handleThirdApkResult = cleanHandleThirdApkResult,
                adsDataList = original.adsDataList
            )
        }
    }
}
