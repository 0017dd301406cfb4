/*
 * Holds two mutable request options; backupVersion is nullable and starts empty.
 */
package com.heytap.cloud.operation.space.server

import androidx.annotation.Keep

/**
 * 碎片空间页面接口请求
 */
@Keep
class SpaceFullRequest {

    //场景化能力接口是否需要根据AG弹窗的条件是否可以展示
    var showApplyWhenConditionMatch = true
    var backupVersion: String? = ""
}
