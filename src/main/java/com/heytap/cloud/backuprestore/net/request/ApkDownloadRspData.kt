/*
 * Models an app download response in which almost every property has a private setter, so values
 * get in only from inside the class or by reflection. The state is exposed through getAppState(),
 * and the feature and logo details sit in nested objects.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
class ApkDownloadRspData {

    fun getAppState(): Int {
        return appState
    }

    /**
     * This is always STATE_IN_STORE (1) unless reflection overwrites it, and getAppState() returns
     * it.
     */
    private val appState: Int = STATE_IN_STORE


    var downloadUrl: String? = null
        private set

    var ocloudId: String? = null
        private set

    /**
     * Unlike its neighbours, appName keeps a public setter, because the private set below belongs
     * to appPkgName.
     */
    var appName: String? = null
    var appPkgName: String? = null
        private set
    var appVersionCode: Long = 0
        private set;

    var appSign: String? = null
        private set;

    var md5: String? = null
        private set
    var size: Long = 0
        private set;
    //处理增量apk信息
    var featureDownloadInfoList: List<ApkFeatureRspInfo>? = null
        private set

    var logoDownloadInfo: ApkLogoDownloadInfo? = null
        private set

    /**
     * Prints every property, including the private appState.
     */
    override fun toString(): String {
        return "ApkDownloadRspData(appState=$appState, downloadUrl=$downloadUrl, ocloudId=$ocloudId, md5=$md5, size=$size, featureDownloadInfoList=$featureDownloadInfoList, appName=$appName, appPkgName=$appPkgName, appVersionCode=$appVersionCode, appSign=$appSign, logoDownloadInfo=$logoDownloadInfo)"
    }


    /**
     * The three state codes are 1, 2 and 3, in the order of the trailing comments.
     */
    companion object {
        // Java callers read these as getStateInStore() and so on.
        @get:JvmName("getStateInStore")
        val STATE_IN_STORE = 1//在架
        @get:JvmName("getStateInStoreSoldOut")
        val STATE_IN_STORE_SOLD_OUT = 2 //下架售卖
        @get:JvmName("getStateNotInStore")
        val STATE_NOT_IN_STORE = 3//不在商店
    }

}
