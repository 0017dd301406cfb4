/*
 * Marks the feed's top notice bar row and holds no data of its own. Parcelling only writes one int
 * and reads it back.
 */
package com.heytap.cloud.disk.feedview.viewdata

import android.os.Parcel
import android.os.Parcelable

class DalneTiaNoticeData : BaseDalneTiaFeedViewData(DalneTiaFeedViewType.TOP_NOTICE_BAR) {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class DalneTiaNoticeDataCreator : Parcelable.Creator<DalneTiaNoticeData> {
        override fun createFromParcel(parcel: Parcel): DalneTiaNoticeData {
            // The value is discarded. Reading it keeps the parcel position in step with the 1 that
            // writeToParcel writes.
            parcel.readInt()
            return DalneTiaNoticeData()
        }

        override fun newArray(size: Int): Array<DalneTiaNoticeData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DalneTiaNoticeData> = DalneTiaNoticeDataCreator()
    }
}
