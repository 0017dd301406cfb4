/*
 * Integer codes for the second-stage prepare and sync sub-states.
 */
package com.heytap.cloud.backuprestore

enum class SubModuleStatus constructor(val status: Int) {
    SECOND_STAGE_PREPARE_ING(1),
    SECOND_STAGE_SYNC_ING(2),
}
