/*
 * Carries a total size, a total count and a media type across Android Parcels. The parcel
 * constructor reads a long, a long and then an int, in the same order writeToParcel writes them.
 * Changing either order without the other would mix up the values.
 */
package com.cloud.base.commonsdk.backup.data.db.dao

import android.os.Parcel
import android.os.Parcelable

class WxModuleInfoBean() : Parcelable {

    var totalSize: Long = 0
    var totalCount: Long = 0
    var fileMediaType: Int = 0

    constructor(parcel: Parcel) : this() {
        totalSize = parcel.readLong()
        totalCount = parcel.readLong()
        fileMediaType = parcel.readInt()
    }

    override fun toString(): String {
        return "ModuleInfo(totalSize=$totalSize, totalCount=$totalCount, fileMediaType=$fileMediaType)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(totalSize)
        parcel.writeLong(totalCount)
        parcel.writeInt(fileMediaType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR, as Android's Parcelable lookup requires; newArray returns an
     * array filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<WxModuleInfoBean> {
        override fun createFromParcel(parcel: Parcel): WxModuleInfoBean {
            return WxModuleInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<WxModuleInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
