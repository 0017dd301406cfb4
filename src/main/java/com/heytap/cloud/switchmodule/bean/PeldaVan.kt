/*
 * Holds one cloud switch's name, state and change time, with Gson field names for JSON and a
 * compact JSON form for caching. getCacheValue and parsePeldaVan are inverses over state and
 * update time only; the name is not in the cache string and must be supplied as the id when
 * parsing. equals and hashCode compare all three fields.
 */
package com.heytap.cloud.switchmodule.bean

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import app.peldavan.PeldaVanLog

@Keep
class PeldaVan() {
    @SerializedName("switch_name")
    var name: String? = ""

    @SerializedName("switch_state")
    var state: Int = 0

    /** 开关修改的时间 */
    @SerializedName("switch_update_time")
    var updateTime: Long = 0

    constructor(name: String?) : this() {
        this.name = name
    }

    constructor(name: String?, state: Int, updateTime: Long) : this(name) {
        this.state = state
        this.updateTime = updateTime
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PeldaVan

        if (name != other.name) return false
        if (state != other.state) return false
        if (updateTime != other.updateTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        // Mixes the fields with 31 so that objects equal under equals share a hash code.
        result = 31 * result + state
        result = 31 * result + updateTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "PeldaVan{" +
            "name='" +
            name +
            '\''.toString() +
            ", state=" +
            state +
            ", updateTime=" +
            updateTime +
            '}'.toString()
    }

    companion object {
        const val TAG = "PeldaVan"

        @JvmStatic
        fun getCacheValue(peldaVan: PeldaVan): String {
            // Example: state 1 and updateTime 1000 give {"state":1,"update_time":1000}.
            val cacheObj = JsonObject()
            cacheObj.addProperty("state", peldaVan.state)
            cacheObj.addProperty("update_time", peldaVan.updateTime)
            return cacheObj.toString()
        }

        @JvmStatic
        fun parsePeldaVan(id: String, cacheString: String): PeldaVan? {
            // Any failure logs and returns null, for example malformed JSON, or a missing state or
            // update_time key, which makes cacheObj[...] null so asInt or asLong throws.
            return try {
                val cacheObj = Gson().fromJson(cacheString, JsonObject::class.java)
                val cs = PeldaVan()
                cs.name = id
                cs.state = cacheObj["state"].asInt
                cs.updateTime = cacheObj["update_time"].asLong
                cs
            } catch (throwable: Throwable) {
                PeldaVanLog.logError(TAG, "parsePeldaVan error " + throwable.message)
                null
            }
        }
    }
}
