/*
 * Integer codes for the overall operation state; BackupUpgradeHelper compares a stored record's
 * status against COMPLETE's code.
 */
package com.heytap.cloud.backuprestore

/**
 *
 * @Description: 操作状态
 */
enum class OperateStatus constructor(val status: Int) {
    NONE(0),

    CHECK_ING(1),

    CHECK_ING_FAILED(2),

    PREPARE_ING(3),

    SYNC_ING(4),

    /**
     * 已暂停状态
     */
    PAUSED(5),

    FAILED(6),

    CANCEL(9),

    COMPLETE(10)
}
