/*
 * Holds one backup option switch as a Gson-mapped bean with a name, an integer state and the time
 * that state was last updated, stored under switch_name, switch_state and switch_update_time.
 * Equality and hashing use all three fields together, so two switches with the same name but a
 * different state or time are not equal.
 */
package com.heytap.cloud.backuprestore.bswitch.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Backup Option row 开关实体
 */
@Keep
class BackupOptionSwitch {
    /** 开关名称 */
    @SerializedName("switch_name")
    var name: String? = ""

    /** 开关状态 */
    @SerializedName("switch_state")
    var state: Int = 0

    /** 更新开关状态的时间戳 */
    @SerializedName("switch_update_time")
    var updateTime: Long = 0L

    constructor() : super()

    constructor(name: String?, state: Int, updateTime: Long) : super() {
        this.name = name
        this.state = state
        this.updateTime = updateTime
    }

    /**
     * Leaves state and updateTime at 0, so this instance equals another only if that one also has
     * state 0 and time 0.
     */
    constructor(name: String?) {
        this.name = name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as BackupOptionSwitch

        if (name != other.name) return false
        if (state != other.state) return false
        if (updateTime != other.updateTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + state
        result = 31 * result + updateTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "BackupOptionSwitch{name='$name', state=$state, updateTime=$updateTime}"
    }
}
