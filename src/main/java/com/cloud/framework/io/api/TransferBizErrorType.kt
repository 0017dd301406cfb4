/*
 * Transfer outcome kinds with integer codes running from 2 for SUCCESS to 9.
 */
package com.cloud.framework.io.api

enum class TransferBizErrorType(val type: Int) {
    SUCCESS(2),
    FAIL(3),
    CANCEL(4),
    MANUAL_STOP(5),
    LIMIT_STOP(6),
    NO_SPACE(7),
    FILE_NOT_FIND(8),
    FILE_NOT_PERMISSION(9),
}
