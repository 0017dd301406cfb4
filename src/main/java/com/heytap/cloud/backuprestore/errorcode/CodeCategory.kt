/*
 * Lists error code categories, each with a fixed integer value kept apart from its ordinal.
 */
package com.heytap.cloud.backuprestore.errorcode

import androidx.annotation.Keep

/**
 * Description : 错误码种类.
 */
@Keep
enum class CodeCategory(val value: Int){
    SUCCESS(0),
    FAIL(1),
    PAUSE(2),
    TASK(3),
    MODULE_FAIL(4),
    FILE_ERROR(5),
    NOT_ERROR(6),
    UN_DEFINE(7);
}
