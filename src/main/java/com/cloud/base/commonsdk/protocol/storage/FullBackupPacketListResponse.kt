/*
 * A response model for the full-backup packet list, grouped by device. The payload holds a list of
 * devices, and each device carries its own packets, its total size and a flag marking the current
 * device. Fields start as empty strings, -1 or false until they are filled.
 */
package com.cloud.base.commonsdk.protocol.storage

import androidx.annotation.Keep

import com.cloud.base.commonsdk.protocol.CommonGalleryResponse

@Keep
class FullBackupPacketListResponse :
    CommonGalleryResponse<FullBackupPacketListResponse.FullPacketListResp>() {

    @Keep
    class FullPacketVO {

        /**
         * 文件备份集id
         */
        var packetId = ""
        /**
         * 文件备份集名称
         */
        var packetName = ""
        /**
         * 备份集大小
         */
        var packetSize = -1L

        var moveVersion = ""
        /**
         * 操作类型
         */
        var operateType = -1
        /**
         * 是否旧版本备份的
         */
        var oldVersion = false

        /**
         * 备份集类型
         */
        var packetType = -1

        var fullVersion = -1

        /**
         * 备份开始时间
         */
        var startTime = -1L
        /**
         * 备份结束时间
         */
        var endTime = -1L
    }

    @Keep
    class FullDeviceVO {

        /**
         * 设备唯一标识
         */
        var deviceSn = ""

        /**
         * 设备型号
         */
        var deviceModel = ""

        /**
         * 备份集合
         */
        var fullPacketList: List<FullPacketVO> = ArrayList()

        /**
         * 当前设备总占用
         */
        var totalSize = -1L

        /**
         * 是否是当前设备
         */
        var curDevice = false
    }

    @Keep
    class FullPacketListResp {

        var fullDeviceList: List<FullDeviceVO> = ArrayList()

        /**
         * Returns the first device whose deviceSn equals the argument under ==. It returns null
         * when nothing matches or the list is empty, and a later duplicate serial is never
         * returned.
         */
        fun findDeviceInfo(deviceSn: String?): FullDeviceVO? {
            fullDeviceList.forEach {
                if (it.deviceSn == deviceSn) {
                    return it
                }
            }
            return null
        }
    }
}
