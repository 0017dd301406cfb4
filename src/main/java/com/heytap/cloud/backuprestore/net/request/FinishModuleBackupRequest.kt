/*
 * Carries one module's backup results for a packet: item and metadata totals split into successes
 * and failures, error text, and an optional delta database file.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
class FinishModuleBackupRequest(
    val moduleName: String,
    val packetId: String,
    val itemCount: Long,
    val sucItemCount: Long,
    val failItemCount: Long,
    val metaDataCount: Long,
    val metaDataSuccCount: Long,
    val metaDataFailCount: Long,
    val extendInfo: String?,
    val moduleErrorInfo: String,
    val deltaBackupDBFile: PacketModuleVO?
)
