/*
 * Builds a parcelable row model for one transfer record. `create` makes a new instance and
 * `bindData` fills an existing one. Both derive the status text, the text color resource, the
 * progress-bar flag, the span size, the sort time and the selectable flag from `transferStatus`,
 * `failReason` and `transferType`, using the same companion helpers. `areContentsSame` and
 * `getChangePayload` compare only the displayed fields, so a list diff can tell which parts
 * changed. `copy` and the Parcelable pair rebuild all fourteen values through the constructor.
 */
package com.heytap.cloud.disk.feedview.viewdata

import com.heytap.cloud.R

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.disk.util.DateFormatHelper
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import com.heytap.cloud.ui.utils.ResourceUtils
import java.util.Date

class DalneTiaTransferViewData : DalneTiaTransferBaseViewData {
    /**
     * The source record is kept as is: `copy` passes the same reference on, and `writeToParcel`
     * writes it first.
     */
    var transfer: DalneTiaTransfer
        private set
    override var id = ""
    var fileTitle = ""
        private set
    var sizeBytes: Long = 0
        private set
    var descStr: String
        private set
    /**
     * Holds a color resource id from `R.color`, not a resolved ARGB value.
     */
    var descTextColor: Int
        private set
    var transferStatus = 0
        private set
    /**
     * Whole percent taken from the `transferProgress` fraction by truncation: 0.375 becomes 37,
     * and a null fraction becomes 0.
     */
    var progress = 0
        private set
    var showProgressView = false
        private set
    var localPath: String = ""
        private set
    var fileType = 0
        private set
    /**
     * Becomes 4 for a finished transfer and 2 otherwise, and is exposed to callers through
     * `getPriority`.
     */
    private var spanSize = 0
    /**
     * For a finished transfer this is `updateTime`; otherwise it is `createTime`.
     */
    private var sortTime: Long = 0
    /**
     * True only while the transfer is not finished, and exposed through `isAscending`.
     */
    private var selectable = false

    constructor(
        sourceData: DalneTiaTransfer,
        id: String,
        fileTitle: String,
        sizeBytes: Long,
        descStr: String,
        descTextColor: Int,
        transferStatus: Int,
        progress: Int,
        showProgressView: Boolean,
        localPath: String,
        fileType: Int,
        spanSize: Int,
        sortTime: Long,
        selectable: Boolean
    ) : super(BaseDalneTiaFeedViewData.DalneTiaFeedViewType.TRANSFER_RECORD) {
        transfer = sourceData
        this.id = id
        this.fileTitle = fileTitle
        this.sizeBytes = sizeBytes
        this.descStr = descStr
        this.descTextColor = descTextColor
        this.transferStatus = transferStatus
        this.progress = progress
        this.showProgressView = showProgressView
        this.localPath = localPath
        this.fileType = fileType
        this.spanSize = spanSize
        this.sortTime = sortTime
        this.selectable = selectable
    }

    override fun getPriority(): Int = spanSize

    override fun isAscending(): Boolean {
        return selectable
    }

    override fun getTimestamp(): Long {
        return sortTime
    }

    fun bindData(data: DalneTiaTransfer): DalneTiaTransferViewData { // 是否是已传输文件
        // Status 4 is the finished state, matching the "传输完成" branch of `convertTransferStatus`.
        val isTransferred = (data.transferStatus == 4)
        val spanSize =
            if (isTransferred) TRANSFERRED_CARD_SPAN_SIZE else TRANSFERRING_CARD_SPAN_SIZE
        val sortTime = if (isTransferred) data.updateTime else data.createTime
        val selectable = !isTransferred

        // Overwrites this instance in place and returns it. Its derivations repeat those in
        // `create`, so the two must change together.
        this.transfer = data
        this.id = data.id
        this.fileTitle =  data.title ?: ""
        this.sizeBytes = data.size
        this.descStr = convertTransferStatus(data)
        this.descTextColor = fetchStateColor(data)
        // A null `transferStatus` throws here, as a null `updateTime` or `createTime` does at the
        // `sortTime!!` line below.
        this.transferStatus = data.transferStatus!!
        this.progress = ((data.transferProgress ?: 0.0) * 100).toInt()
        this.showProgressView = showProgressView(data)
        this.localPath = data.localPath
        this.fileType = data.fileType
        this.spanSize = spanSize
        this.sortTime = sortTime!!
        this.selectable = selectable

        return this
    }

    override fun areContentsSame(newItem: BaseDalneTiaFeedViewData): Boolean {
        if (!super.areContentsSame(newItem)) return false
        // The cast assumes `newItem` is this class and throws `ClassCastException` for any other
        // type; `localPath`, `fileType`, `spanSize`, `sortTime` and `selectable` are not compared.
        val that = newItem as DalneTiaTransferViewData
        return fileTitle == that.fileTitle
                && sizeBytes == that.sizeBytes
                && descStr == that.descStr
                && descTextColor == that.descTextColor
                && transferStatus == that.transferStatus
                && progress == that.progress
                && showProgressView == that.showProgressView
    }

    /**
     * The DalneTiaTransfer reference is passed on as is, not copied.
     */
    public override fun copy(): DalneTiaTransferViewData {
        return DalneTiaTransferViewData(
            transfer,
            id,
            fileTitle,
            sizeBytes,
            descStr,
            descTextColor,
            transferStatus,
            progress,
            showProgressView,
            localPath,
            fileType,
            spanSize,
            sortTime,
            selectable
        )
    }

    override fun getChangePayload(newItem: BaseDalneTiaFeedViewData): Set<String>? {
        // The parent's result is copied into a new `HashSet`, so keys can be added without
        // changing the parent's set, and a null result starts an empty one.
        val changePayloadSet = super.getChangePayload(newItem)?.toHashSet() ?: HashSet()

        val that = newItem as DalneTiaTransferViewData
        if (fileTitle != that.fileTitle) changePayloadSet.add("fileTitle")
        // A size change is reported under the key "sizeStr", not under the field name.
        if (sizeBytes != that.sizeBytes) changePayloadSet.add("sizeStr")
        if (descStr != that.descStr) changePayloadSet.add("descStr")
        if (descTextColor != that.descTextColor) changePayloadSet.add("descTextColor")
        // A status change and a progress change share one key, so either one marks the same part
        // for rebinding.
        if (transferStatus != that.transferStatus || progress != that.progress) changePayloadSet.add("transferStatusOrProgress")
        if (showProgressView != that.showProgressView) changePayloadSet.add("showProgressView")
        return changePayloadSet
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The write order must match the read order in `CREATOR` field by field, with each Boolean
        // written as 1 or 0.
        out.writeParcelable(transfer, flags)
        out.writeString(id)
        out.writeString(fileTitle)
        out.writeLong(sizeBytes)
        out.writeString(descStr)
        out.writeInt(descTextColor)
        out.writeInt(transferStatus)
        out.writeInt(progress)
        out.writeInt((if (showProgressView) 1 else 0))
        out.writeString(localPath)
        out.writeInt(fileType)
        out.writeInt(spanSize)
        out.writeLong(sortTime)
        out.writeInt((if (selectable) 1 else 0))
    }

    companion object {
        // 传输中 卡片占2格
        const val TRANSFERRING_CARD_SPAN_SIZE: Int = 2

        // 传输后 卡片占4格
        const val TRANSFERRED_CARD_SPAN_SIZE: Int = 4

        /**
         * Builds a fresh instance with the same rules as `bindData`. For example, status 4 gives
         * span 4, sorts by `updateTime` and is not selectable.
         */
        fun create(data: DalneTiaTransfer): DalneTiaTransferViewData {
            // 是否是已传输文件
            val isTransferred = (data.transferStatus == 4)
            val spanSize =
                if (isTransferred) TRANSFERRED_CARD_SPAN_SIZE else TRANSFERRING_CARD_SPAN_SIZE
            val sortTime = if (isTransferred) data.updateTime else data.createTime
            val selectable = !isTransferred

            return DalneTiaTransferViewData(
                data,
                data.id,
                (data.title ?: ""),
                data.size,
                convertTransferStatus(data),
                fetchStateColor(data),
                data.transferStatus!!,
                ((data.transferProgress ?: 0.0) * 100).toInt(),
                showProgressView(data),
                data.localPath,
                data.fileType,
                spanSize,
                sortTime!!,
                selectable
            )
        }

        private fun convertTransferStatus(transfer: DalneTiaTransfer): String {
            var status : String? = null
            // For statuses 0 and 2, a `transferType` of 0 picks the upload text and any other
            // value picks the download text. Status 1 shows `speedStr`, or "0KB/s" when it is null
            // or empty.
            when (transfer.transferStatus) {
                // 等待传输
                0 -> status = if (transfer.transferType == 0) {
                    ResourceUtils.getString(R.string.cd_wait_upload)
                } else {
                    ResourceUtils.getString(R.string.cd_wait_download)
                }

                // 传输中
                1 -> status = if (TextUtils.isEmpty(transfer.speedStr)) {
                    "0KB/s"
                } else {
                    transfer.speedStr
                }

                // 传输暂停
                2 -> status = if (transfer.transferType == 0) {
                    ResourceUtils.getString(R.string.cd_pause_upload)
                } else {
                    ResourceUtils.getString(R.string.cd_pause_download)
                }

                // Status 3 takes its text from `failReason`, via `resolveErrorText`.
                3 -> // 传输失败
                    status = resolveErrorText(transfer)

                // 传输完成
                4 -> status = DateFormatHelper.format(
                    Date(
                        transfer.updateTime ?: 0L
                    )
                )

                else -> {}
            }
            // An unknown or null status leaves `status` null, which becomes an empty string here.
            return status ?: ""
        }

        // 传输失败时使用单独的颜色
        private fun fetchStateColor(transfer: DalneTiaTransfer): Int {
            // Any status other than 3, including null, gets the second color.
            return if (transfer.transferStatus == 3)
                R.color.color_e62020
            else
                R.color.color_80000000
        }

        // 传输完成或失败原因为 25 时不显示进度条，其它情况都显示
        private fun showProgressView(transfer: DalneTiaTransfer) : Boolean {
            // A null status falls into `else`, so the progress bar is shown.
            val showProgressView = when (transfer.transferStatus) {
                4 -> {
                    false
                }
                3 -> {
                    if (transfer.failReason == 25) {
                        false
                    } else {
                        true
                    }
                }
                else -> {
                    true
                }
            }
            return showProgressView
        }

        // 根据失败原因选择提示文案
        private fun resolveErrorText(dalneTiaTransfer: DalneTiaTransfer): String {
            // A `failReason` of 0 shows no text. Every code not mapped to its own string, listed
            // or not, goes to `getFailureText`, so the explicit list and `else` give the same
            // result.
            return when (dalneTiaTransfer.failReason) {
                0 -> ""
                2 -> ResourceUtils.getString(R.string.cd_space_insufficient)
                3 -> ResourceUtils.getString(R.string.cd_local_space_insufficient)
                4, 5 -> ResourceUtils.getString(R.string.cd_cloud_token_expire)
                7 -> ResourceUtils.getString(R.string.cd_wait_net)
                9 -> ResourceUtils.getString(R.string.cd_net_error)
                12 -> ResourceUtils.getString(R.string.cd_invalid_directory)
                13 -> ResourceUtils.getString(R.string.cd_illegal_characters)
                14 -> ResourceUtils.getString(R.string.cd_duplication_file_name)
                20 -> ResourceUtils.getString(R.string.cd_file_not_exist)
                1, 6, 8, 10, 11, 15, 16, 17, 18, 19, 21, 23, 24, 25 -> getFailureText(dalneTiaTransfer)
                else -> getFailureText(dalneTiaTransfer)
            }
        }

        // 兜底文案
        private fun getFailureText(dalneTiaTransfer: DalneTiaTransfer): String {
            // 兜底几个错误文案
            var failText = ""
            // 能拿到直接展示
            if (!TextUtils.isEmpty(dalneTiaTransfer.failReasonStr)) {
                // A non-empty `failReasonStr` wins over any text chosen by transfer type.
                failText = dalneTiaTransfer.failReasonStr
                return failText
            }
            // `transferType` is compared with the raw `value` of each `TransferType`. A type that
            // matches neither, including null, gets the server-error text.
            when (dalneTiaTransfer.transferType) {
                TransferType.TYPE_DOWNLOAD.value -> {
                    failText = ResourceUtils.getString(R.string.cd_download_failed)
                }

                TransferType.TYPE_UPLOAD.value -> {
                    failText = ResourceUtils.getString(R.string.cd_upload_failed)
                }

                else -> {
                    failText = ResourceUtils.getString(R.string.cd_server_error)
                }
            }
            return failText
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DalneTiaTransferViewData> =
            object : Parcelable.Creator<DalneTiaTransferViewData> {
            override fun createFromParcel(parcel: Parcel): DalneTiaTransferViewData {
                // Reads follow the write order in `writeToParcel` exactly. A null parcelable or
                // null string throws at its `!!`.
                return DalneTiaTransferViewData(
                    parcel.readParcelable<DalneTiaTransfer>(DalneTiaTransferViewData::class.java.classLoader)!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt() != 0
                )
            }

            // Returns an array of nulls that the Parcelable framework fills in.
            override fun newArray(size: Int): Array<DalneTiaTransferViewData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
