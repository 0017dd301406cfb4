package com.heytap.cloud.netrequest.comm

import androidx.annotation.Keep

/**
 * Description: 通知开关
 */
@Keep
data class NotificationSwitchBean(
    val category: String,
    val switchStatus: Boolean
)
