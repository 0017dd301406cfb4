/*
 * Room row in sync_confirm that pairs a local item id with a global id for a module, operation and
 * account. SQLite assigns localId on insert. equals, hashCode and toString all include localId, so
 * an unsaved copy never equals its stored row.
 */
package com.heytap.cloud.storage.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A null localId on insert lets Room auto-generate the key.
 */
@Entity(tableName = "sync_confirm")
class SyncConfirmEntity(
        @PrimaryKey(autoGenerate = true)
        var localId: Int?,
        @ColumnInfo(name = "module") var module: String,
        @ColumnInfo(name = "operation", defaultValue = "")
        var operation: String,
        @ColumnInfo(name = "item_Id") var itemId: String?,
        @ColumnInfo(name = "global_Id") var globalId: String,
        @ColumnInfo(name = "account_id") var accountId: String,
) {

    companion object {}

    /**
     * Includes localId, so a row built before insert (null id) and the same row read back with its
     * id are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SyncConfirmEntity) return false

        if (localId != other.localId) return false
        if (module != other.module) return false
        if (operation != other.operation) return false
        if (itemId != other.itemId) return false
        if (globalId != other.globalId) return false
        if (accountId != other.accountId) return false

        return true
    }

    /**
     * localId and itemId are nullable. Kotlin's hashCode on a null receiver returns 0, so they
     * combine without a null check.
     */
    override fun hashCode(): Int {
        var result = localId.hashCode()
        result = 31 * result + module.hashCode()
        result = 31 * result + operation.hashCode()
        result = 31 * result + itemId.hashCode()
        result = 31 * result + globalId.hashCode()
        result = 31 * result + accountId.hashCode()
        return result
    }

    /**
     * Logs under the name MatchIdEntity rather than the class name.
     */
    override fun toString(): String {
        return "MatchIdEntity(id=$localId, module=$module, operation=$operation, itemId=$itemId, globalId=$globalId, accountId=$accountId)"
    }


}
