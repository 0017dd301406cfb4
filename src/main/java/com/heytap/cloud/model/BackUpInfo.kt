/*
 * Holds mutable row models for three levels of backup information: devices, the backups on one
 * device, and the contents of one backup. Each level has a head model and an item model. Every
 * subclass reports a fixed number from the companion object as itemType, so a mixed list of
 * BackUpInfo can be split into row kinds by number.
 */
package com.heytap.cloud.model

import android.graphics.drawable.Drawable
import java.io.Serializable

abstract class BackUpInfo : Serializable {
    /**
     * Each subclass supplies this through a getter in its body, so the code is not stored and is
     * not part of data class equality or copy.
     */
    abstract val itemType: Int

    /**
     * The six codes are distinct, from 0 to 5, and each belongs to exactly one subclass, so a new
     * row kind needs an unused number.
     */
    companion object {
        const val TYPE_DEVICES_HEAD = 0
        const val TYPE_DEVICE_ITEM_INFO = 1
        const val TYPE_BACKUPS_HEAD = 2
        const val TYPE_BACKUP_ITEM_INFO = 3
        const val TYPE_BACKUP_DETAIL_HEAD = 4
        const val TYPE_BACKUP_DETAIL_ITEM_INFO = 5
    }

    data class DevicesHeadInfo(
        var title: String = "",
        var totalSize: String = "",
        var totalSpace: String = "",
    ) : BackUpInfo() {
        override val itemType: Int
            get() = TYPE_DEVICES_HEAD
    }

    data class DeviceItemInfo(
        var isCurDevice: Boolean = false,
        var deviceModel: String = "",
        var deviceSn: String = "",
        var totalSpace: String = "",
    ) : BackUpInfo() {
        override val itemType: Int
            get() = TYPE_DEVICE_ITEM_INFO
    }

    data class BackUpsHeadInfo(
        var deviceModel: String = "",
        var totalSpace: String = "",
        var isShowMsg: Boolean = true,
    ) : BackUpInfo() {
        override val itemType: Int
            get() = TYPE_BACKUPS_HEAD
    }

    /**
     * Only packageId and packageSize are nullable here, although both default to empty strings.
     */
    data class BackUpItemInfo(
        var backUpTime: String = "",
        var isAutoBackup: String = "",
        var packageId: String? = "",
        var isOldVersion: Boolean = false,
        var packageSize: String? = "",
    ) : BackUpInfo() {
        override val itemType: Int
            get() = TYPE_BACKUP_ITEM_INFO
    }

    data class BackUpDetailHeadInfo(
        var deviceModel: String = "",
        var time: String = "",
    ) : BackUpInfo() {
        override val itemType: Int
            get() = TYPE_BACKUP_DETAIL_HEAD
    }

    data class BackUpDetailItemInfo(
        var icon: Drawable? = null,
        var moduleName: String = "",
        var count: String = "",
    ) : BackUpInfo() {
        override val itemType: Int
            get() = TYPE_BACKUP_DETAIL_ITEM_INFO
    }

}
