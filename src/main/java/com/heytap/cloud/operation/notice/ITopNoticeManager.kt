/*
 * Defines the two notice kinds, each of which selects its own request.
 */
package com.heytap.cloud.operation.notice

interface ITopNoticeManager {

    enum class NoticeType {
        HOME_NOTICE,
        RECOVERY_NOTICE
    }
}
