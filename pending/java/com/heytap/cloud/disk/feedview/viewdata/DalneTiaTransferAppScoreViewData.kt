/*
 * Parcelable view data for the app-score feed entry. It carries no fields of its own, so parceling
 * writes one int, and the creator reads that int back, discards it and builds a fresh instance.
 */
package com.heytap.cloud.disk.feedview.viewdata

import android.os.Parcel
import android.os.Parcelable

class DalneTiaTransferAppScoreViewData : DalneTiaTransferBaseViewData(
    BaseDalneTiaFeedViewData.DalneTiaFeedViewType.TRANSFER_APP_SCORE
) {

    override fun getViewType(): Int = 5

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DalneTiaTransferAppScoreViewData> = AppScoreCreator()

        private class AppScoreCreator : Parcelable.Creator<DalneTiaTransferAppScoreViewData> {
            override fun createFromParcel(parcel: Parcel): DalneTiaTransferAppScoreViewData {
                // The value is consumed only to keep the parcel read position in step with
                // writeToParcel.
                parcel.readInt()
                return DalneTiaTransferAppScoreViewData()
            }

            override fun newArray(size: Int): Array<DalneTiaTransferAppScoreViewData?> {
                return Array(size) { null }
            }

        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }
}
