/*
 * Bundles a transfer type with the mutable list of stream file parameters it applies to.
 */
package com.cloud.framework.io.impl.scheduler

import com.cloud.framework.io.api.IOTransferType
import com.heytap.cloud.sdk.stream.StreamSyncFileParams

// 定义传输请求类
class TransferRequest(transferType: IOTransferType, files: MutableList<StreamSyncFileParams>) {
    val files = files
    val type = transferType
}
