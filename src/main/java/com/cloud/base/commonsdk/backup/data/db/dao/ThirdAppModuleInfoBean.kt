/*
 * Carries a module's total size, file count and media type across Parcel boundaries. writeToParcel
 * writes two longs and then an int, and the Parcel constructor reads them back in that same order,
 * so the two methods must change together.
 */
package com.cloud.base.commonsdk.backup.data.db.dao

import android.os.Parcel
import android.os.Parcelable

class ThirdAppModuleInfoBean() :
    Parcelable {
    /*数据大小*/
    var totalSize: Long = 0

    /*文件个数*/
    var totalCount: Long = 0

    /*文件类型*/
    var fileMediaType: Int = 0

    constructor(parcel: Parcel) : this() {
        totalSize = parcel.readLong()
        totalCount = parcel.readLong()
        fileMediaType = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(totalSize)
        parcel.writeLong(totalCount)
        parcel.writeInt(fileMediaType)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ModuleInfo(totalSize=$totalSize, totalCount=$totalCount, fileMediaType=$fileMediaType)"
    }


    /**
     * Android finds a Parcelable's rebuild factory through a static field named CREATOR, so this
     * companion must keep that name.
     */
    companion object CREATOR : Parcelable.Creator<ThirdAppModuleInfoBean> {
        override fun createFromParcel(parcel: Parcel): ThirdAppModuleInfoBean {
            return ThirdAppModuleInfoBean(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<ThirdAppModuleInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
