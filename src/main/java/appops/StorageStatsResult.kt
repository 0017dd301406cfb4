/*
 * Holds the outcome of a storage query, with field-by-field equality and a matching hash so that
 * equal results hash alike.
 */
package appops

import android.app.usage.StorageStats

class StorageStatsResult(val errorCode: Int, val errorMsg: String, val storageStats: StorageStats?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StorageStatsResult) return false

        if (errorCode != other.errorCode) return false
        if (errorMsg != other.errorMsg) return false
        if (storageStats != other.storageStats) return false

        return true
    }

    /**
     * For errorCode 0, a message hashing to h and null stats, the result is 31 * (31 * 0 + h) + 0
     * = 31h.
     */
    override fun hashCode(): Int {
        var result = errorCode.hashCode()
        result = 31 * result + errorMsg.hashCode()
        result = 31 * result + (storageStats?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GetStoreStatsResult(errorCode=$errorCode, errorMsg=$errorMsg, storageStats=$storageStats)"
    }


}
