/*
 * Defines a GUIDE_BAR feed entry with no fields of its own. Any two instances are interchangeable,
 * and the parcel form only round-trips the type.
 */
package com.heytap.cloud.disk.feedview.viewdata

import android.os.Parcel
import android.os.Parcelable
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaFeedViewType.GUIDE_BAR

class DalneTiaSpaceZalviRelData : BaseDalneTiaFeedViewData(GUIDE_BAR) {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The one int written here is read back and ignored in createFromParcel. Both sides must
     * change together, or later records in the same parcel would be misread.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DalneTiaSpaceZalviRelData> {
            override fun createFromParcel(parcel: Parcel): DalneTiaSpaceZalviRelData {
                parcel.readInt()
                return DalneTiaSpaceZalviRelData()
            }

            override fun newArray(size: Int): Array<DalneTiaSpaceZalviRelData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
