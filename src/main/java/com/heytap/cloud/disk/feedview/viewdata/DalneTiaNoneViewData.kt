/*
 * Defines a feed entry of type NONE that carries no fields of its own, so any two instances are
 * interchangeable.
 */
package com.heytap.cloud.disk.feedview.viewdata

import android.os.Parcel
import android.os.Parcelable
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaFeedViewType.NONE

class DalneTiaNoneViewData : BaseDalneTiaFeedViewData(NONE) {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes a single int that createFromParcel reads and discards, so the write and the read of
     * each record stay the same length.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DalneTiaNoneViewData> {
            override fun createFromParcel(parcel: Parcel): DalneTiaNoneViewData {
                parcel.readInt()
                return DalneTiaNoneViewData()
            }

            override fun newArray(size: Int): Array<DalneTiaNoneViewData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
