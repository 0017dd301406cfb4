/*
 * Holds a header row for one transfer direction that shows how many transfers have finished and
 * how much space sits above it. The header text and spacing are computed on each call from
 * `transferType`, `finishCount` and `hasTransferringData`. Changing either public var therefore
 * changes what the next bind shows. Diffing looks only at those two vars, while `copy` and the
 * Parcelable pair carry all three values.
 */
package com.heytap.cloud.disk.feedview.viewdata

import com.heytap.cloud.R

import android.os.Parcel
import android.os.Parcelable
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.ui.utils.ResourceUtils

class DalneTiaTransferredHeaderViewData : DalneTiaTransferBaseViewData {
    private val transferType: TransferType
    var finishCount: Int
    var hasTransferringData = false

    /**
     * Gives 4 − 1 = 3, between the value of transferring cards (2) and finished cards (4).
     */
    override fun getPriority(): Int = DalneTiaTransferViewData.TRANSFERRED_CARD_SPAN_SIZE - 1

    /**
     * The `when` has no `else`, so upload and download are the only `TransferType` constants, and
     * each one formats `finishCount` into its own string.
     */
    fun getHeaderText(): String {
        return when (transferType) {
            TransferType.TYPE_UPLOAD -> ResourceUtils.getString(
                R.string.cd_uploaded,
                finishCount
            )
            TransferType.TYPE_DOWNLOAD -> ResourceUtils.getString(
                R.string.cd_loaded,
                finishCount
            )
        }
    }

    /**
     * Upload gives 16dp when transferring rows exist and 12dp otherwise; download gives 16dp or 0.
     */
    fun getTopSpacing(): Int {
        return when (transferType) {
            TransferType.TYPE_UPLOAD -> if (hasTransferringData) ResourceUtils.dpToPx(16f) else ResourceUtils.dpToPx(12f)
            TransferType.TYPE_DOWNLOAD -> if (hasTransferringData) ResourceUtils.dpToPx(16f) else 0
        }
    }

    override fun areContentsSame(newItem: BaseDalneTiaFeedViewData): Boolean {
        if (!super.areContentsSame(newItem)) return false
        // The cast throws `ClassCastException` if `newItem` is any other view data type;
        // `transferType` is not compared.
        val that = newItem as DalneTiaTransferredHeaderViewData
        return finishCount == that.finishCount && this.hasTransferringData == that.hasTransferringData
    }

    public override fun copy(): DalneTiaTransferredHeaderViewData {
        val copy =
            DalneTiaTransferredHeaderViewData(transferType, finishCount, hasTransferringData)
        return copy
    }

    override fun getChangePayload(newItem: BaseDalneTiaFeedViewData): Set<String>? {
        // The parent's keys are copied into a new `HashSet` before this class adds its own.
        val changePayloadSet = super.getChangePayload(newItem)?.toHashSet() ?: HashSet()

        val that = newItem as DalneTiaTransferredHeaderViewData
        if (finishCount != that.finishCount) changePayloadSet.add("finishCount")
        if (this.hasTransferringData != that.hasTransferringData) changePayloadSet.add("hasTransferringData")
        return changePayloadSet
    }

    constructor(
        transferType: TransferType,
        finishCount: Int,
        hasTransferringData: Boolean
    ) : super(BaseDalneTiaFeedViewData.DalneTiaFeedViewType.TRANSFERRED_HEADER) {
        this.transferType = transferType
        this.finishCount = finishCount
        this.hasTransferringData = hasTransferringData
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The enum is written by name and read back with `valueOf`, which throws if the name
        // matches no constant.
        out.writeString(transferType.name)
        out.writeInt(finishCount)
        out.writeInt((if (this.hasTransferringData) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DalneTiaTransferredHeaderViewData> =
            object : Parcelable.Creator<DalneTiaTransferredHeaderViewData> {
                override fun createFromParcel(source: Parcel): DalneTiaTransferredHeaderViewData {
                    // Reads in the same order as `writeToParcel`: name, count, then the flag as 1
                    // or 0.
                    return DalneTiaTransferredHeaderViewData(
                        TransferType.valueOf(source.readString()!!),
                        source.readInt(),
                        source.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<DalneTiaTransferredHeaderViewData?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
