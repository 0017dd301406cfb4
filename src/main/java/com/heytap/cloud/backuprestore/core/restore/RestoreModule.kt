/*
 * Parcelable description of one module to restore, with its item count and size. The secondary
 * constructor reads the fields in the same order writeToParcel writes them, and the CREATOR
 * companion sends all unparceling through it.
 */
package com.heytap.cloud.backuprestore.core.restore

import android.os.Parcel
import android.os.Parcelable

/**
 * To indicate the modules to be restored
 *
 * @property module module
 * @property totalCount total count
 * @property totalSize total size
 *
 */
data class RestoreModule(
    var module: String,
    var totalCount: Int,
    var totalSize: Long
) : Parcelable {
    /**
     * A null string read from the parcel becomes an empty module name, so module stays non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(module)
        parcel.writeInt(totalCount)
        parcel.writeLong(totalSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RestoreModule> {
        override fun createFromParcel(parcel: Parcel): RestoreModule {
            return RestoreModule(parcel)
        }

        override fun newArray(size: Int): Array<RestoreModule?> {
            return arrayOfNulls(size)
        }
    }
}
