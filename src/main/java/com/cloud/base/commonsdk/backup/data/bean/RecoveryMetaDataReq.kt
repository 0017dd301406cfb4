/*
 * Holds one recovery metadata request as mutable properties, with strings defaulting to empty and
 * the Long counters last, itemIndex and totalItemCount to -1.
 */
package com.cloud.base.commonsdk.backup.data.bean

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming these properties.
 */
@Keep
data class RecoveryMetaDataReq(
    var imei: String = "",
    var buildModel: String = "",
    var colorVersion: String = "",
    var androidVersion: String = "",
    var appVersion: String = "",
    var token: String = "",
    var timestamp: String = "",
    var dataType: String = "",
    var syncType: String = "",
    var last: Long = -1,
    var itemIndex: Long = -1,
    var totalItemCount: Long = -1,
    var sessionId: String = "",
    var needRecoveryIMEI: String = "",
    var deviceVersion: String = "",
)
