/*
 * Carries a pre-backup request's per-module space map, type code, scene and total size. @Keep
 * stops code shrinking from renaming its fields.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep
import java.util.HashMap

@Keep
data class PreBackupRequest(
        /**
         * 模块空间信息
         */
        val moduleSpace: HashMap<String, Long>,
        val type: Int,
        /**
         * 业务场景
         */
        val scene: String,
        /**
         * 需要备份总文件大小
         */
        val requireSpaceAmount: Long
) {
}
