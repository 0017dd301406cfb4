/*
 * Operation states from start to error finish, coded 1 to 11 in order.
 */
package com.heytap.cloud.backuprestore.schedule

enum class OperateListenerValueType(val value: Int) {
    START(1),
    CHECK_ENV_FAILED(2),
    BEGIN_PREPARE(3),
    BEGIN_SYNC(4),
    MODULE_PREPARE(5),
    MODULE_SYNC(6),
    COMPLETE(7),
    CANCELED(8),
    PAUSED(9),
    FAILED(10),
    FINISH_BY_ERROR(11),
}
