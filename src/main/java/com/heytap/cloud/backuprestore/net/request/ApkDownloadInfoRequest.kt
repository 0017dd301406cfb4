/*
 * Carries an app's package name, version code, ids, match flag and feature list in private fields
 * that have no accessors, so the object only holds these values.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
class ApkDownloadInfoRequest(
    appPkgName: String,
    appVersionCode: Long,
    ocloudId: String?,
    exactMatch: Boolean,
    logoOcloudId: String?,
    apkFeatureRequestInfoList: MutableList<ApkFeatureDownloadInfo>
) {

    private var appPkgName: String = appPkgName
    private var appVersionCode: Long = appVersionCode
    private var ocloudId: String? = ocloudId
    private var exactMatch: Boolean? = exactMatch
    private var logoOcloudId: String? = logoOcloudId

    /**
     * This starts as an empty list, and the init block then points it at the constructor's list,
     * so it refers to that list rather than a copy.
     */
    private var featureInfoList: List<ApkFeatureDownloadInfo> = mutableListOf()

    init {
        featureInfoList = apkFeatureRequestInfoList
    }
}
