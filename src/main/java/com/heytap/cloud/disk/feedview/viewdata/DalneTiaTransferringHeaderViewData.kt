/*
 * Holds the header row shown above the items now uploading or downloading: the transfer direction,
 * the number of active transfers, and whether all of them are paused. When the row is bound, the
 * title, the pause toggle label and the icon margin are derived from these fields. areContentsSame
 * and getChangePayload compare the fields one by one with a newer instance, so a list diff redraws
 * only what changed. copy snapshots the three fields into a new instance. writeToParcel and
 * ParcelCreator write and read the same three fields in the same order.
 */
package com.heytap.cloud.disk.feedview.viewdata

import com.heytap.cloud.R

import android.os.Parcel
import android.os.Parcelable
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.ui.utils.ResourceUtils

class DalneTiaTransferringHeaderViewData(
    private val transferType: TransferType,
    var transferringCount: Int,
    var pauseStatus: Boolean,
) : DalneTiaTransferBaseViewData(BaseDalneTiaFeedViewData.DalneTiaFeedViewType.TRANSFERRING_HEADER) {

    companion object {
        const val KEY_TRANSFER_TYPE = "transferType"
        const val KEY_TRANSFERRING_COUNT = "transferringCount"
        const val KEY_PAUSE_STATUS = "pauseStatus"
        @JvmField
        val CREATOR: Parcelable.Creator<DalneTiaTransferringHeaderViewData> = ParcelCreator()
    }

    /**
     * Picks the upload or download string by type and passes transferringCount to it as the format
     * argument.
     */
    fun buildTitle(): String {
        return when (transferType) {
            TransferType.TYPE_UPLOAD -> {
                ResourceUtils.getString(R.string.cd_uploading, transferringCount)
            }
            TransferType.TYPE_DOWNLOAD -> {
                ResourceUtils.getString(R.string.cd_loading, transferringCount)
            }
        }
    }

    /**
     * While paused, the button offers to continue all transfers; otherwise it offers to pause all.
     */
    fun getPauseToggleText() =
        if (pauseStatus) {
            ResourceUtils.getString(R.string.cd_all_continue)
        } else {
            ResourceUtils.getString(R.string.cd_all_pause)
        }

    /**
     * Uploads get a 12 dp margin converted to pixels for the current screen; downloads get no
     * margin.
     */
    fun getIconMargin(): Int =
        when (transferType) {
            TransferType.TYPE_UPLOAD -> {
                ResourceUtils.dp2px(12f)
            }
            TransferType.TYPE_DOWNLOAD -> {
                0
            }
        }

    /**
     * A priority of 1 sorts this header ahead of any item with a larger priority value, because
     * the comparator orders priorities ascending.
     */
    override fun getPriority(): Int {
        return 1
    }

    override fun areContentsSame(newItem: BaseDalneTiaFeedViewData): Boolean {
        if (!super.areContentsSame(newItem)) {
            return false
        }
        // The fields are compared only after the base check passes; a difference in any of them
        // means the row must be rebound.
        val other = newItem as DalneTiaTransferringHeaderViewData

        if (transferType != other.transferType) {
            return false
        } else if (transferringCount != other.transferringCount) {
            return false
        } else if (pauseStatus != other.pauseStatus) {
            return false
        }
        return true
    }

    override fun copy(): BaseDalneTiaFeedViewData {
        return DalneTiaTransferringHeaderViewData(transferType, transferringCount, pauseStatus)
    }

    /**
     * Starts from the base payload keys and adds one key per changed field. It returns an empty
     * set, never null, when nothing differs. For example, if only the count changes from 2 to 3,
     * the result is KEY_TRANSFERRING_COUNT plus any base keys.
     */
    override fun getChangePayload(newItem: BaseDalneTiaFeedViewData): Set<String>? {
        val payload = super.getChangePayload(newItem)?.toHashSet() ?: HashSet<String>()
        val other = newItem as DalneTiaTransferringHeaderViewData

        if (transferType != other.transferType) {
            payload.add(KEY_TRANSFER_TYPE)
        }
        if (transferringCount != other.transferringCount) {
            payload.add(KEY_TRANSFERRING_COUNT)
        }
        if (pauseStatus != other.pauseStatus) {
            payload.add(KEY_PAUSE_STATUS)
        }
        return payload
    }

    override fun describeContents(): Int = 0

    /**
     * The enum is written by its name and the boolean as 1 or 0; createFromParcel must read them
     * back in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(transferType.name)
        parcel.writeInt(transferringCount)
        parcel.writeInt(if (pauseStatus) 1 else 0)
    }

    class ParcelCreator : Parcelable.Creator<DalneTiaTransferringHeaderViewData> {
        /**
         * valueOf rebuilds the enum from its written name, and any nonzero int becomes true.
         */
        override fun createFromParcel(parcel: Parcel): DalneTiaTransferringHeaderViewData =
            DalneTiaTransferringHeaderViewData(
                TransferType.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt() != 0,
            )

        override fun newArray(size: Int): Array<DalneTiaTransferringHeaderViewData?> =
            arrayOfNulls(size)
    }
}
