/*
 * Extends BackupRestoreCode with optional space window info so that it can travel in a Parcel.
 */
package com.heytap.cloud.backuprestore.errorcode

import android.os.Parcel
import android.os.Parcelable

import com.heytap.cloud.netrequest.io.SpaceWindowInfo

open class ColdStorageResultData(
        category: CodeCategory,
        code: Int,
        msg: String,
        val spaceWindowInfo: SpaceWindowInfo?
) : BackupRestoreCode(category, code, msg) {

    override fun describeContents(): Int {
        return super.describeContents()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The base fields go first and the window info goes last, and the Parcel constructor must
        // read them in that order.
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(spaceWindowInfo, flags)
    }

    /**
     * Reads the category as an index into CodeCategory.values(), then the code, then the message
     * (a null message becomes empty), then the window info. It only matches a base writer that
     * writes those three fields in this order.
     */
    constructor(parcel: Parcel) : this(
            CodeCategory.values()[parcel.readInt()],
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readParcelable(SpaceWindowInfo::class.java.classLoader))

    companion object CREATOR : Parcelable.Creator<ColdStorageResultData> {
        override fun createFromParcel(parcel: Parcel): ColdStorageResultData {
            return ColdStorageResultData(parcel)
        }

        override fun newArray(size: Int): Array<ColdStorageResultData?> {
            return arrayOfNulls(size)
        }
    }
}
