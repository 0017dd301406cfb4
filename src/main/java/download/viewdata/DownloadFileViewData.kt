/*
 * Row model for one file in the download list. It wraps a SyncDownloadInfo together with the
 * progress, status and result code shown for it. The diff methods compare rows by download record
 * id and by five displayed fields, and getChangePayload reports which group of those fields
 * changed. The text getters turn status and code into localized strings, a percentage or a size
 * line. Finished rows of type 2 show size and time instead of progress. buildGlideInfo builds a
 * thumbnail request from the same download info.
 */
package download.viewdata

import com.heytap.cloud.R

import android.content.Context
import com.heytap.cloud.commonbase.utils.DateTimeUtils
import com.heytap.cloud.commonbase.utils.UnitConversionUtils
import com.heytap.cloud.download.manager.Constants.TransferStatus
import com.heytap.cloud.glide.CloudFileType
import com.heytap.cloud.glide.CloudGildeInfo
import com.heytap.cloud.glide.CloudImgQualityType
import com.heytap.cloud.glide.CloudImgUrlParams
import com.heytap.cloud.storage.db.bean.SyncDownloadCode
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale

data class DownloadFileViewData(
        val downloadInfo: SyncDownloadInfo,
        val transferProgress: Double,
        val transferStatus: Int,
        val syncDownloadCode: SyncDownloadCode,
        private val selectMode: Boolean = false,
        private val checked: Boolean = false,
        val type: Int = 1
) : DownloadViewData {
    /**
     * A payload is built only from differences against another file row. Any other view data type,
     * or a row equal in all five compared fields, gives null. For example, the same row with only
     * checked flipped gives a payload where only isCheckChange() is true.
     */
    override fun getChangePayload(viewData: DownloadViewData): Any? {
        val changePayload = DownloadChangePayload()
        if (viewData is DownloadFileViewData) {
            if (this.isSelectMode() != viewData.isSelectMode()) {
                changePayload.setSelectModeChange(true)
            }
            if (this.checked != viewData.checked) {
                changePayload.setCheckChange(true)
            }
            // Progress, status and result code are merged into one file-changed flag, so the
            // payload cannot tell which of the three changed.
            if ((this.transferProgress != viewData.transferProgress) or
                    (this.transferStatus != viewData.transferStatus) or
                    (this.syncDownloadCode != viewData.syncDownloadCode)
            ) {
                changePayload.setFileChanged(true)
            }
        }
        return if (changePayload.hasChanges()) changePayload else null
    }

    /**
     * Identity is the download record id, so a row whose progress moves still matches its earlier
     * self and is then compared by content.
     */
    override fun isSameItem(viewData: DownloadViewData): Boolean {
        if (viewData is DownloadFileViewData) {
            return downloadInfo.id == viewData.downloadInfo.id
        }
        return super.isSameItem(viewData)
    }

    /**
     * Checks the same five fields that getChangePayload inspects. For two file rows, this returns
     * false exactly when that method returns a non-null payload.
     */
    override fun isContentSame(viewData: DownloadViewData): Boolean {
        if (viewData is DownloadFileViewData) {
            return (this.transferProgress == viewData.transferProgress) and (this.transferStatus == viewData.transferStatus) and (this.syncDownloadCode == viewData.syncDownloadCode) and (this.isSelectMode() == viewData.isSelectMode()) and (this.checked == viewData.checked)
        }
        return super.isContentSame(viewData)
    }

    override fun isSelectMode(): Boolean {
        return selectMode
    }

    /**
     * 状态文本提示，当下载成功或进行中时，用右边的下载进度提示
     */
    fun getStatusText(context: Context): CharSequence {
        // Failure is checked first and wins regardless of the code.
        if (transferStatus == TransferStatus.FAILED.status) {
            return context.getString(R.string.download_file_failed)
        }

        if (transferStatus == TransferStatus.PAUSED.status) {

            // A paused row shows a reason only when its code is outside the success category and
            // is not a manual pause. For example, a NO_WIFI pause shows the wait-for-Wi-Fi text,
            // an unlisted code shows the waiting-to-download text, and a manual pause falls
            // through to an empty string.
            if (syncDownloadCode.categoryCode != SyncDownloadCode.SUCCESS.categoryCode && syncDownloadCode.code != SyncDownloadCode.MANUAL_PAUSE.code) {
                return when (syncDownloadCode.code) {
                    SyncDownloadCode.NO_WIFI.code -> context.getString(
                            R.string.download_wait_for_wifi
                    )

                    SyncDownloadCode.NO_NETWORK.code -> context.getString(
                            R.string.download_file_no_network
                    )

                    SyncDownloadCode.NO_LOCAL_SPACE.code -> context.getString(
                            R.string.download_no_local_space
                    )

                    SyncDownloadCode.NO_FILE_PERMISSION.code -> context.getString(R.string.download_no_file_permission)

                    SyncDownloadCode.HIGH_TEMPERATURE.code -> context.getString(R.string.download_high_temperature)

                    SyncDownloadCode.LOW_POWER.code -> context.getString(R.string.download_low_power)

                    else -> context.getString(
                            R.string.download_waiting_to_download
                    )
                }
            }
        }

        // Every other status, and the paused rows excluded above, get empty text.
        return ""
    }

    fun isChecked(): Boolean {
        return checked
    }

    /**
     * Scales the fraction by 100, so 0.456 gives about 45.6.
     */
    fun getProgressPercent(): Double {
        return transferProgress * 100
    }

    /**
     * Pending rows get 2 and every other status gets 1.
     */
    fun getDisplayType(): Int {
        return if (TransferStatusUtil.isPending(transferStatus)) 2
        else 1
    }

    fun getProgressText(context: Context): String {
        // A finished row of type 2, or any row in select mode, shows no progress text. Otherwise
        // transferring and success show a percentage, paused shows the suspending text, and every
        // other status shows the generic waiting text.
        val isCompleted = TransferStatusUtil.isFinished(transferStatus) && (type == 2)
        if (isSelectMode() || isCompleted) {
            return ""
        }
        return if (transferStatus == TransferStatus.TRANSFERRING.status || transferStatus == TransferStatus.SUCCESS.status) {
            // With "#.#" and RoundingMode.UP, one decimal is kept and rounding goes away from
            // zero. So 45.61 shows 45.7%, 0.01 shows 0.1%, and 45.0 shows 45% because the optional
            // digit is dropped.
            val df = DecimalFormat("#.#")
            df.roundingMode = RoundingMode.UP
            "${df.format(getProgressPercent())}%"
        } else if (transferStatus == TransferStatus.PAUSED.status) {
            context.getString(
                    R.string.download_suspending
            )
        } else {
            context.getString(R.string.cloud_common_waiting)
        }
    }

    fun getSizeText(): CharSequence {
        // A finished row of type 2 shows total size and update time separated by " | ". Every
        // other row shows downloaded size over total size.
        return if (TransferStatusUtil.isFinished(transferStatus) && type == 2) {
            String.format(
                    Locale.getDefault(),
                    "%1\$s | %2\$s",
                    UnitConversionUtils.formatSize(downloadInfo.fileSize),
                    DateTimeUtils.formatDayMinute(downloadInfo.updateTime)
            )
        } else {
            // Reads progress from downloadInfo rather than from this row's transferProgress field.
            // For example, a 2,000,000-byte file at 0.25 gives 500,000, and toLong() truncates any
            // fraction.
            val downloadedSize = (downloadInfo.fileSize * downloadInfo.transferProgress).toLong()
            String.format(
                    Locale.getDefault(),
                    "%1\$s/%2\$s",
                    UnitConversionUtils.formatSize(downloadedSize),
                    UnitConversionUtils.formatSize(downloadInfo.fileSize)
            )
        }
    }

    /**
     * Requests a square thumbnail of size by size at quality Q_90. It passes the extension and the
     * image/video type so the URL parameters match the file.
     */
    fun buildGlideInfo(size: Int): CloudGildeInfo {
        // 构造图片链接附加参数，包含缩略图的宽度、高度、质量参数
        val imgParams = CloudImgUrlParams(
                size, size, CloudImgQualityType.Q_90, getFileExtension(), getFileType()
        )

        // 通过下载信息构建加载文件的实体类
        val cloudIOFile = CloudIOFile.createDownloadThumbFile(
                downloadInfo.globalId,
                downloadInfo.containerAlias,
                "",
                downloadInfo.fileMD5,
                downloadInfo.fileId,
                downloadInfo.filePath,
                CloudImgUrlParams.toUrlString(imgParams)
        )
        // The thumbnail is loaded as private cloud data.
        return CloudGildeInfo(cloudIOFile, CloudDataType.PRIVATE)
    }

    fun getFileName(): String {
        // A null file name becomes empty text.
        return downloadInfo.fileName ?: ""
    }

    fun getFileType(): CloudFileType {
        // Media type 3 maps to video. Every other value, including unknown ones, maps to image.
        return if (downloadInfo.fileMediaType == 3) CloudFileType.VIDEO else CloudFileType.IMAGE
    }


    private fun getFileExtension(): String {
        val name = downloadInfo.fileName ?: return ""
        // Takes the text after the last dot, lowercased, so "IMG.Photo.JPG" gives "jpg". No dot, a
        // trailing dot, or a null name gives an empty string.
        val index = name.lastIndexOf(".")
        if (index >= 0) {
            return name.substring(index + 1).lowercase()
        }
        return ""
    }
}
