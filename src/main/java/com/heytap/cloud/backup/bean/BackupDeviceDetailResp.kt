/*
 * Gson-mapped response for one backup device: its per-module entries with name, item count, size
 * and type, plus flags for a running backup and for filtering.
 */
package com.heytap.cloud.backup.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class BackupDeviceDetailResp {

    @SerializedName("fullDeviceModuleList")
    var fullDeviceModuleList: List<ModuleVO>? = listOf()

    @SerializedName("hasBackingUp")
    var hasBackingUp: Boolean = false

    @SerializedName("hasFilter")
    var hasFilter: Boolean = false

    override fun toString(): String {
        return "BackupDeviceDetailResp(fullDeviceModuleList=$fullDeviceModuleList, hasBackingUp=$hasBackingUp)"
    }

    @Keep
    class ModuleVO {
        @SerializedName("moduleName")
        var moduleName: String? = ""

        @SerializedName("itemCount")
        var itemCount: Int = 0

        @SerializedName("moduleSize")
        var moduleSize: Long = 0

        var type: Int = 0

        /**
         * Computed from type with no backing field, so Gson neither reads nor writes it; true only
         * when type is 1, e.g. 0 or 2 gives false.
         */
        val isCloudBackup: Boolean
            get() = type == 1

        override fun toString(): String {
            return "ModuleVO(moduleName=$moduleName, itemCount=$itemCount, moduleSize=$moduleSize, type=$type)"
        }
    }
}
