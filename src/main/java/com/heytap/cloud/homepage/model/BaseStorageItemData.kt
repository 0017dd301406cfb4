/*
 * Serializable base for storage list rows; each subclass returns one of these constants as
 * itemType, so a list can tell rows apart.
 */
package com.heytap.cloud.homepage.model

import java.io.Serializable

abstract class BaseStorageItemData : Serializable {

    companion object {
        const val TYPE_CLOUD_LEVEL_UP = 1

        const val TYPE_CATEGORY = 2

        const val TYPE_USE_ITEM = 3

        const val TYPE_USE_EXPAND_ITEM = 4

        const val TYPE_BOTTOM_SPACE = 5

        const val TYPE_APPLY_SPACE_TIPS = 6

        const val TYPE_INSPIRIT = 7

        const val TYPE_SPACE_PROGRESS = 0

    }

    abstract val itemType: Int
}
