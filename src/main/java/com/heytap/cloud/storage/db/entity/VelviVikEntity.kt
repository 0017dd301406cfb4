/*
 * Room row keyed by ruleId that holds a small-file threshold, a large-file rules string, an
 * encryption flag and a time value. equals and hashCode cover all five fields, and toString prints
 * them for logs.
 */
package com.heytap.cloud.storage.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * ruleId is a plain primary key with no auto-generation, so the caller supplies it. Without a
 * tableName, the table takes the class name.
 */
@Entity
class VelviVikEntity(
    @PrimaryKey
    var ruleId: String,
    @ColumnInfo(name = "small_file_threshold", defaultValue = "0")
    var smallFileThreshold: Long,
    @ColumnInfo(name = "large_file_rules", defaultValue = "")
    var largeFileRules: String,
    @ColumnInfo(name = "enable_encryption", defaultValue = "false")
    var enableEncryption: Boolean,
    @ColumnInfo(name = "time", defaultValue = "0")
    var time: Long,

    ) {
    override fun toString(): String {
        return "VelviVikEntity(ruleId='$ruleId', smallFileThreshold=$smallFileThreshold, largeFileRules='$largeFileRules', enableEncryption=$enableEncryption, time=$time)"
    }

    /**
     * Compares every field, including time, so two rows with the same ruleId but different time
     * are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VelviVikEntity) return false

        if (ruleId != other.ruleId) return false
        if (smallFileThreshold != other.smallFileThreshold) return false
        if (largeFileRules != other.largeFileRules) return false
        if (enableEncryption != other.enableEncryption) return false
        if (time != other.time) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ruleId.hashCode()
        result = 31 * result + smallFileThreshold.hashCode()
        result = 31 * result + largeFileRules.hashCode()
        // The flag adds 1 when true and 0 when false.
        result = 31 * result + (if (enableEncryption) 1 else 0)
        result = 31 * result + time.hashCode()
        return result
    }


}
