/*
 * Serializable base for click events; each subclass returns one of these constants as eventType,
 * so a handler can branch on it.
 */
package com.heytap.cloud.homepage.model

import java.io.Serializable

abstract class ClickEventData : Serializable {
    companion object {
        const val TYPE_CLOUD_LEVEL_UP = 1

        const val TYPE_FAMILY = 2

        const val TYPE_BACKUP = 3

        const val TYPE_DISK = 4

        const val TYPE_OTHER_EXPAND = 5

        const val TYPE_OTHER_MODULE = 6
    }

    abstract val eventType: Int
}
