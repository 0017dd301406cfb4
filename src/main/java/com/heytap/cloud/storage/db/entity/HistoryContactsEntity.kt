/*
 * Room entity for the history_contacts table, keyed by number, where number holds the XOR-encoded
 * form produced by StringXorUtils with argument 8.
 */
package com.heytap.cloud.storage.db.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.heytap.cloud.commonbase.utils.StringXorUtils

@Keep
@Entity(tableName = "history_contacts")
class HistoryContactsEntity {

    @ColumnInfo(name = "number")
    @PrimaryKey
    var number: String = ""

    @ColumnInfo(name = "display_name")
    var displayName: String =  ""

    @ColumnInfo(name = "update_time")
    var updateTime: Long? = null

    // XOR with the same key reverses the stored encoding
    val decryptNumber: String
        get() = StringXorUtils.xorEncrypt(number, 8)

    /**
     * Sets number to the encoded form. Assigning number directly stores the value as given, and
     * decryptNumber then applies the same transform to it. Since the primary key is the encoded
     * form, lookups by number must encode the search value first.
     */
    fun setEncryptNumber(number: String){
        this.number = StringXorUtils.xorEncrypt(number, 8)
    }

}
