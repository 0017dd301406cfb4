/*
 * Pairs a business type with a page scene, and keeps the known string values for each as
 * constants.
 */
package com.heytap.cloud.netrequest.io

import androidx.annotation.Keep

@Keep
data class SpaceWindowInfoParams(val biz: String, val page: String) {

    companion object {
        // biz 业务类型
        const val BIZ_ARCHIVE = "archive"
        const val BIZ_INTER_ADJUST = "inter_adjust"

        // page 场景类型
        const val PAGE_BACKUP_RESTORE_HOME = "full_home"
        const val PAGE_OPERATION = "operation"

        const val PAGE_DRIVE_HOME = "drive_home"
    }
}
