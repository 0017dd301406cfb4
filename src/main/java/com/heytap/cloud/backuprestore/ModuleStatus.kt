/*
 * Integer codes for a module's stage, with CANCEL at 9 and COMPLETE at 10.
 */
package com.heytap.cloud.backuprestore

enum class ModuleStatus constructor(val status: Int) {
    NONE(0),
    PREPARE_ING(1),
    PREPARE_END(2),
    PREPARE_FAILED(3),
    SYNC_ING(4),
    SYNC_RECOVER_ING(5),
    SYNC_FAILED(6),
    CANCEL(9),
    COMPLETE(10)
}
