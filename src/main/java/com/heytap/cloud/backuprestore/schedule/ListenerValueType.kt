/*
 * Module prepare and sync phases, each with an integer code from 1 to 6.
 */
package com.heytap.cloud.backuprestore.schedule

enum class ListenerValueType(val value: Int) {
    MODULE_PREPARE_BEGIN(1),
    MODULE_PREPARE_PROGRESS(2),
    MODULE_PREPARE_END(3),

    MODULE_SYNC_BEGIN(4),
    MODULE_SYNC_PROGRESS(5),
    MODULE_SYNC_END(6),
}
