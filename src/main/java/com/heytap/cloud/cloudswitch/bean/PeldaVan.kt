/*
 * Holds a name, an integer state and an update time, serialised by Gson as switch_name,
 * switch_state and switch_update_time. getCacheValue writes only state and update_time, and
 * parsePeldaVan rebuilds an object from that string using a name supplied by the caller. The name
 * therefore never travels inside the cache value.
 */
package com.heytap.cloud.cloudswitch.bean

import androidx.annotation.Keep

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import de.AtlasConstants

import common.LogUtil

@Keep
class PeldaVan {

    @SerializedName("switch_name")
    var name: String? = ""

    @SerializedName("switch_state")
    var state: Int = 0

    @SerializedName("switch_update_time")
    var updateTime: Long = 0L

    constructor()

    constructor(name: String?) {
        this.name = name
    }

    constructor(name: String?, state: Int, updateTime: Long) {
        this.name = name
        this.state = state
        this.updateTime = updateTime
    }

    /**
     * Value equality over all three fields; the exact class match means a subclass instance never
     * equals a PeldaVan.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other?.javaClass != PeldaVan::class.java) {
            return false
        }
        other as PeldaVan
        if (name != other.name) {
            return false
        }
        if (state != other.state) {
            return false
        }
        return updateTime == other.updateTime
    }

    override fun hashCode(): Int {
        // A null name hashes to 0 through Kotlin's nullable hashCode, consistent with equals
        // treating two null names as equal.
        var result: Int = name.hashCode()
        result = 31 * result + state
        result = 31 * result + updateTime.hashCode()
        return result
    }

    fun isBackupSwitchOpen(): Boolean {
        return (state == AtlasConstants.STATE_BACKUP_ON || state == AtlasConstants.STATE_BACKUP_ON_ALL)
    }

    /**
     * Any state above STATE_OFF counts as open, a wider test than the backup and sync checks,
     * which each match two exact values.
     */
    fun isSwitchOpen(): Boolean {
        return state > AtlasConstants.STATE_OFF
    }

    fun isSyncSwitchOpen(): Boolean {
        return (state == AtlasConstants.STATE_SYNC_ON_ALL || state == AtlasConstants.STATE_SYNC_ON)
    }

    override fun toString(): String {
        return "PeldaVan{name='$name', state=$state, updateTime=$updateTime}"
    }

    companion object {
        const val TAG = "PeldaVan"

        @JvmStatic
        fun getCacheValue(peldaVan: PeldaVan): String {
            return JsonObject().apply {
                addProperty("state", peldaVan.state)
                addProperty("update_time", peldaVan.updateTime)
            }.toString()
        }

        @JvmStatic
        fun parsePeldaVan(id: String, cacheString: String): PeldaVan? {
            try {
                val jsonObject = Gson().fromJson(cacheString, JsonObject::class.java)
                return PeldaVan().apply {
                    this.name = id
                    state = jsonObject.get("state").asInt
                    updateTime = jsonObject.get("update_time").asLong
                }
            } catch (e: Throwable) {
                LogUtil.e(TAG, "parsePeldaVan error " + e.message)
            }
            return null
        }
    }
}
