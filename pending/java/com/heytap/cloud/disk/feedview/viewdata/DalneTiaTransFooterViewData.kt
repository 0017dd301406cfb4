/*
 * Carries the transfer type for the feed's transferring-footer row. It parcels that type as its
 * enum name and rebuilds it with TransferType.valueOf.
 */
package com.heytap.cloud.disk.feedview.viewdata

import android.os.Parcel
import android.os.Parcelable
import com.heytap.cloud.disk.TransferType

class DalneTiaTransFooterViewData : DalneTiaTransferBaseViewData {
    private val transferringType: TransferType

    constructor(transferType: TransferType) : super(DalneTiaFeedViewType.TRANSFERRING_FOOTER) {
        transferringType = transferType
    }

    /**
     * Builds a new instance from the one field this class adds, so the copy shares no object with
     * the original.
     */
    override fun copy(): BaseDalneTiaFeedViewData {
        return DalneTiaTransFooterViewData(transferringType)
    }

    override fun getViewType(): Int {
        return 5
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(transferringType.name)
    }

    class DalneTiaTransFooterViewDataCreator : Parcelable.Creator<DalneTiaTransFooterViewData> {
        /**
         * Reads back the name written by writeToParcel. A null or unmatched name makes valueOf
         * throw instead of returning a footer.
         */
        override fun createFromParcel(parcel: Parcel): DalneTiaTransFooterViewData {
            return DalneTiaTransFooterViewData(
                    TransferType.valueOf(
                            parcel.readString()
                    )
            )
        }

        override fun newArray(size: Int): Array<DalneTiaTransFooterViewData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DalneTiaTransFooterViewData> =
                DalneTiaTransFooterViewDataCreator()
    }
}
