/*
 * Carries one module's name, size and selection and recovery flags across a Parcel. writeToParcel
 * writes the six fields in a fixed order and CREATOR reads them back in that same order, so a
 * change on one side must be matched on the other. Booleans travel as Ints, 1 for true and 0 for
 * false.
 */
package com.cloud.base.commonsdk.backup.data.bean

import android.os.Parcel
import android.os.Parcelable

data class SubpageSelectTransparentData(
    val moduleName: String, val size: Long, var isChecked: Boolean, var isEnable: Boolean,
    var supportRecovery: Boolean, val unSupportRecoveryType: Int = 0,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SubpageSelectTransparentData> {
            // Any nonzero Int reads back as true, and readString()!! throws if the string read is
            // null.
            override fun createFromParcel(parcel: Parcel): SubpageSelectTransparentData {
                return SubpageSelectTransparentData(
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<SubpageSelectTransparentData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(moduleName)
        out.writeLong(size)
        out.writeInt(if (isChecked) 1 else 0)
        out.writeInt(if (isEnable) 1 else 0)
        out.writeInt(if (supportRecovery) 1 else 0)
        out.writeInt(unSupportRecoveryType)
    }

}
