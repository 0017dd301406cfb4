/*
 * Packs a switch operation type and a list of switch names into a Parcel, and the CREATOR rebuilds
 * an instance from one.
 */
package com.heytap.cloud.verify

import android.os.Parcel
import android.os.Parcelable

open class DialogActivityParam : Parcelable {
    val switchOperateType: String
    val switchNames: List<String>

    constructor(switchOperateType: String, switchNames: List<String>) {
        this.switchOperateType = switchOperateType
        this.switchNames = switchNames
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel must read in this same order, the string first and then the list, or the
     * values will be misread.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(switchOperateType)
        out.writeStringList(switchNames)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DialogActivityParam> = object : Parcelable.Creator<DialogActivityParam> {
            override fun createFromParcel(parcel: Parcel): DialogActivityParam {
                // The !! relies on both values having been written non-null, which the non-null
                // constructor parameters ensure.
                return DialogActivityParam(parcel.readString()!!, parcel.createStringArrayList()!!)
            }

            override fun newArray(size: Int): Array<DialogActivityParam?> {
                return arrayOfNulls(size)
            }
        }
    }
}
