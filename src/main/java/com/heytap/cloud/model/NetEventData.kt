/*
 * Serializable base for network result events. Each subclass pairs a payload with an Int type,
 * which getEventType reports and callers compare against the TYPE_ constants.
 */
package com.heytap.cloud.model

import java.io.Serializable

abstract class NetEventData : Serializable {
    companion object {
        const val TYPE_REQUEST_WEB_URL = 0 // 请求web url
        const val TYPE_ADD_FAMILY = 1 // 加入亲友圈
        const val TYPE_CREATE_FAMILY = 2 // 创建亲友圈
        const val TYPE_FAMILY_SHARE = 3 // 请求亲友圈分页
        const val TYPE_ESTIMATE_DELETE_BACKUP_DATA =4 // 预估大小
        const val TYPE_DELETE_BACKUP_DATA = 5 // 真实删除
    }

    abstract fun getEventType(): Int
}
