/*
 * Holds a pre-backup estimate for one identifier: the space the device uses, the space the backup
 * needs and a state. Only the required space is exposed, and the other values take part only in
 * equality, hashing and toString.
 */
package com.heytap.cloud.backup.bean

class PreBackupData(
    private val uniqueID: String,
    private val deviceUsedSpace: Long,
    private val backupRequireSpace: Long,
    private val state: State
) {

    fun getBackupRequireSpace(): Long {
        return backupRequireSpace
    }

    /**
     * Two estimates are equal only when all four values match. hashCode uses the same four values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PreBackupData) return false

        return uniqueID == other.uniqueID && deviceUsedSpace == other.deviceUsedSpace && backupRequireSpace == other.backupRequireSpace && state == other.state
    }

    override fun hashCode(): Int {
        var result = uniqueID.hashCode()
        result = 31 * result + deviceUsedSpace.hashCode()
        result = 31 * result + backupRequireSpace.hashCode()
        result = 31 * result + state.hashCode()
        return result
    }

    override fun toString(): String {
        return "PreBackupData(uniqueID=$uniqueID, deviceUsedSpace=$deviceUsedSpace, backupRequireSpace=$backupRequireSpace, state=$state)"
    }

}
