package com.cloud.framework.io.api

/**
 * Why a transfer was stopped. LimitHelper passes LIMIT when it stops a module.
 */
enum class StopActionType {
    MANUAL, // 客户端手动暂停
    LIMIT // 触发限制后暂停
}
