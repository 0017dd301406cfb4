/*
 * Sets itemIndex to 0 and needRecoveryIMEI to packetId, returning the same request.
 */
package com.cloud.base.commonsdk.backup.data.bean

/**
 * 这里记录一些默认设置
 * */
fun RecoveryMetaDataReq.applyDefault(packetId: String): RecoveryMetaDataReq {
    itemIndex = 0L
    needRecoveryIMEI = packetId
    return this
}
