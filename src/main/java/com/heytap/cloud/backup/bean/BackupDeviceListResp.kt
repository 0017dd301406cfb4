/*
 * Gson-mapped response listing backup devices with a used-space total. Each DeviceVO carries a
 * device's identity, space figures, last backup time, its full packets and an optional unfinished
 * packet, and each FullPacketVO describes one packet. Computed getters turn the numeric deviceType
 * and operateType codes into an icon resource and an auto-backup flag, and they are not
 * serialized.
 */
package com.heytap.cloud.backup.bean

import androidx.annotation.DrawableRes
import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class BackupDeviceListResp {
    @SerializedName("fullDeviceList")
    var deviceList: List<DeviceVO>? = listOf()

    @SerializedName("usedSpaceSize")
    var usedSpaceSize: Long = 0

    override fun toString(): String {
        return "BackupDeviceFullPacketListResp(fullDeviceList=$deviceList, usedSpaceSize=$usedSpaceSize)"
    }

    @Keep
    class DeviceVO {
        @SerializedName("deviceSn")
        var deviceSn: String? = ""

        @SerializedName("deviceType")
        var deviceType = 0

        @SerializedName("deviceModel")
        var deviceModel: String? = ""

        @SerializedName("totalSpaceSize")
        var totalSpaceSize = 0L

        @SerializedName("curDevice")
        var curDevice = false

        @SerializedName("lastBackupTime")
        var lastBackupTime = 0L

        @SerializedName("fullSpaceSize")
        var fullSpaceSize = 0L

        @SerializedName("oldBackupSpaceSize")
        var oldBackupSpaceSize = 0L

        @SerializedName("fullPacketList")
        var fullPacketList: List<FullPacketVO>? = listOf()

        @SerializedName("hasBackup")
        var hasBackup = false

        /**
         * Null unless the response carries an unFinishPacket object.
         */
        @SerializedName("unFinishPacket")
        var unFinishPacket: FullPacketVO? = null

        /**
         * deviceType 1 and 2 each map to their own drawable id, and every other value, such as 0,
         * maps to a third.
         */
        @get:DrawableRes
        val deviceIconRes: Int
            get() = when (deviceType) {
                1 -> 2131231922
                2 -> 2131231924
                else -> 2131231926
            }

        override fun toString(): String {
            return "BackupDeviceVO(deviceSn=$deviceSn, deviceType=$deviceType, deviceModel=$deviceModel, totalSpaceSize=$totalSpaceSize, curDevice=$curDevice, lastBackupTime=$lastBackupTime, fullSpaceSize=$fullSpaceSize, oldBackupSpaceSize=$oldBackupSpaceSize, hasBackup=$hasBackup)"
        }
    }

    @Keep
    class FullPacketVO {
        @SerializedName("fullVersion")
        var fullVersion: Int = 0

        @SerializedName("startTime")
        var startTime: Long = 0

        @SerializedName("endTime")
        var endTime: Long = 0

        @SerializedName("operateType")
        var operateType: Int = 0

        @SerializedName("packetName")
        var packetName: String = ""

        @SerializedName("packetId")
        var packetId: String = ""

        @SerializedName("packetSize")
        var packetSize: Long = 0

        @SerializedName("packetType")
        var packetType: Int = 0

        @SerializedName("oldVersion")
        var oldVersion: Boolean = false

        @SerializedName("moveVersion")
        var moveVersion: String = ""

        /**
         * True only for operateType 1; other values, including the default 0, read as not
         * automatic.
         */
        val isAutoBackup: Boolean
            get() = operateType == 1
    }
}
