/*
 * Holds two data types nested in ICleanUnActivateUser: DelayArchiveData, a success flag with a
 * message, and ReduceCostsTipEntity, a tip entry that can be written to and rebuilt from a Parcel.
 */
package com.heytap.cloud.contract

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

interface ICleanUnActivateUser {

    @Keep
    data class DelayArchiveData(
        var suc:Boolean,
        var msg:String = ""
    )

    @Keep
    data class ReduceCostsTipEntity(
        var displayable: Boolean = false,
        var order: Int = 0,
        var tag: String = "", var title: String = "",
        var text: String = "",
        var okButton: String = "",
        var actionButton: String = "",
        var requestFlag :String= ""
    ) : Parcelable {
        /**
         * Reads fields in the same order writeToParcel writes them; a null string reads back as
         * empty, and any nonzero byte means displayable.
         */
        constructor(parcel: Parcel) : this(
            parcel.readByte() != 0.toByte(),
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
        )

        /**
         * Reordering or adding a field here needs the same change in the Parcel constructor, or
         * later fields shift on read.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeByte(if (displayable) 1 else 0)
            parcel.writeInt(order)
            parcel.writeString(tag)
            parcel.writeString(title)
            parcel.writeString(text)
            parcel.writeString(okButton)
            parcel.writeString(actionButton)
            parcel.writeString(requestFlag)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is named CREATOR, which Android looks up to rebuild instances from a
         * Parcel.
         */
        companion object CREATOR : Parcelable.Creator<ReduceCostsTipEntity> {
            override fun createFromParcel(parcel: Parcel): ReduceCostsTipEntity {
                return ReduceCostsTipEntity(parcel)
            }

            override fun newArray(size: Int): Array<ReduceCostsTipEntity?> {
                return arrayOfNulls(size)
            }
        }


    }
}
