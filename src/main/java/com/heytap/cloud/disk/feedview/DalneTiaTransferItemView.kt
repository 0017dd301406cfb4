/*
 * Renders one transfer task row with a thumbnail or file-type icon, the name, the size, a colored
 * description line, a progress control and a check box for select mode. bind sets every part from
 * DalneTiaTransferViewData, while bindPayloads refreshes only the parts named by payload keys.
 * Both store the data and the adapter position that the click, long-click and progress-control
 * handlers later pass to the feed click listener. The choice between a thumbnail, a local image
 * and a plain type icon is made only on a full bind, from the transfer's status, direction and
 * file type.
 */
package com.heytap.cloud.disk.feedview

import com.heytap.cloud.R

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.COUIRecyclerView
import app.veldavex.AvoidFastClickListener
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.garberex.appcompat.progressbar.COUIInstallLoadProgress
import com.heytap.cloud.commonbase.utils.UnitConversionUtils
import com.heytap.cloud.disk.DalneTiaConfig
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.disk.adapter.DalneTiaFeedListAdapter
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransferViewData
import com.heytap.cloud.disk.util.FileIconResolver
import com.heytap.cloud.glide.CloudFileType
import com.heytap.cloud.glide.CloudGildeInfo
import com.heytap.cloud.glide.CloudGlide
import com.heytap.cloud.glide.CloudImgQualityType
import com.heytap.cloud.glide.CloudImgUrlParams
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import com.heytap.cloud.ui.utils.ResourceUtils
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.nearme.dalnetia.manager.common.DalneTiaManager
import java.util.Locale

class DalneTiaTransferItemView(context: Context) : ConstraintLayout(context),
    DalneTiaFeedListAdapter.FeedItemView<DalneTiaTransferViewData>,
    COUIRecyclerView.ICOUIDividerDecorationInterface {

    private val fileIcon: COUIRoundImageView
    private val fileNameView: AppCompatTextView
    private val fileSizeView: AppCompatTextView
    private val descView: AppCompatTextView
    private val checkBox: COUICheckBox
    private val progressView: COUIInstallLoadProgress
    private var transferData: DalneTiaTransferViewData? = null
    private var feedClickListener: DalneTiaFeedListAdapter.OnFeedClickListener? = null
    /**
     * Set together with transferData on every bind, and handlers only fire when transferData is
     * non-null, so listeners never receive the initial -1.
     */
    private var position = -1

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.cloud_belrafen_transfer_item_layout, this, true)
        setBackgroundResource(R.drawable.cloud_belrafen_item_background)
        fileIcon = findViewById(R.id.file_icon)
        fileNameView = findViewById(R.id.file_name)
        fileSizeView = findViewById(R.id.file_size)
        descView = findViewById(R.id.item_desc)
        checkBox = findViewById(R.id.check_radio)
        progressView = findViewById(R.id.transfer_progress)
        // Force dark can only be controlled per view from API 29. Turning it off stops the system
        // from recoloring this row's icons and thumbnails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isForceDarkAllowed = false
        }
        setOnClickListener(object : AvoidFastClickListener(300) {
            override fun onClickAccepted(view: View) {
                transferData?.let { feedClickListener?.onFeedClick(view, position, it) }
            }
        })
        // Returns whatever onFeedLongClick returns. It returns false when no data is bound or no
        // listener is set, so the event is not consumed.
        setOnLongClickListener {
            transferData?.let { feedClickListener?.onFeedLongClick(this@DalneTiaTransferItemView, position, it) }
                ?: false
        }
        // Taps on the progress control go to the same onFeedClick as row taps, but with the
        // progress view as the view argument, which lets the listener tell the two apart.
        progressView.setOnClickListener(object : AvoidFastClickListener(300) {
            override fun onClickAccepted(view: View) {
                transferData?.let { feedClickListener?.onFeedClick(view, position, it) }
            }
        })
    }

    private fun updateCheckState(checked: Boolean) {
        // Also sets the row's selected state, so the check box and any selected-state drawable
        // stay in step.
        checkBox.setState(if (checked) 2 else 0)
        isSelected = checked
    }

    private fun updateDescColor(color: Int) {
        descView.setTextColor(ResourceUtils.getColor(color))
    }

    private fun updateDesc(desc: String) {
        descView.text = desc
    }

    // File types 16 (video) and 4 show a thumbnail; downloads not in status 4 load it from the cloud
    private fun bindThumbnail(transfer: DalneTiaTransfer) {
        val transferStatus = transfer.transferStatus
        // Worked cases: a TYPE_DOWNLOAD transfer of type 16 in status 1 skips this branch and uses
        // loadDownloadThumbnail. The same download in status 4, or a non-download transfer of type
        // 4, enters the branch and reaches loadRemoteThumbnail, which reads uri or localPath. Any
        // transfer whose type is null or another value ends in loadFileTypeIcon.
        if (transferStatus != null && transferStatus == 4 ||
            transfer.transferType == null ||
            transfer.transferType != TransferType.TYPE_DOWNLOAD.value ||
            transfer.fileType == null ||
            (transfer.fileType != 16 &&
                transfer.fileType != 4)
        ) {
            if (transfer.fileType == null || transfer.fileType != 16) {
                if (transfer.fileType == null || transfer.fileType != 4) {
                    loadFileTypeIcon(transfer)
                    return
                }
            }
            loadRemoteThumbnail(transfer)
            return
        }
        loadDownloadThumbnail(transfer)
    }

    private fun updateSize(size: Long) {
        fileSizeView.text = UnitConversionUtils.formatScaled(size)
    }

    private fun updateFileName(name: String) {
        fileNameView.text = name
    }

    private fun updateTransferStatus(status: Int, progress: Int) {
        // Status 0 puts the control in state 2 and every other status in state 1. The bar shows
        // real progress only in status 1; for example, progress 45 shows "45%" and fills to 45.
        // Status 2 resets the bar to 0 and shows the pause text, and unknown statuses get empty
        // text.
        progressView.setState(if (status == 0) 2 else 1)
        val progressVal = if (status == 1) progress else 0
        progressView.setProgress(progressVal, false)
        val statusText = when (status) {
            0 -> ResourceUtils.getString(R.string.task_status_in_queue)
            1 -> "$progressVal%"
            2 -> ResourceUtils.getString(R.string.task_status_pause)
            3 -> ResourceUtils.getString(R.string.task_status_failed)
            else -> ""
        }
        progressView.setText(statusText)
    }

    private fun updateControlVisibility(selectModel: Boolean, showProgress: Boolean) {
        // The progress control shows only outside select mode and only when showProgress is true.
        // In select mode only the check box shows, and outside it with showProgress false both are
        // hidden.
        progressView.visibility = if (!selectModel && showProgress) View.VISIBLE else View.GONE
        checkBox.visibility = if (selectModel) View.VISIBLE else View.GONE
    }

    private fun loadFileTypeIcon(transfer: DalneTiaTransfer) {
        val iconId = FileIconResolver.getIconResId(transfer.title)
        // Clears the view's earlier image request first, so a load started for a previous binding
        // of this recycled view cannot replace the icon set next.
        CloudGlide.withView(fileIcon).clear(fileIcon)
        fileIcon.setImageResource(iconId)
    }

    private fun loadRemoteThumbnail(transfer: DalneTiaTransfer) {
        val iconId = FileIconResolver.getIconResId(transfer.title)
        // In sandbox mode a non-empty uri is used; otherwise the image loads from localPath. If
        // loading fails, the file-type icon is shown.
        if (DalneTiaManager.isSandboxMode() && !transfer.uri.isNullOrEmpty()) {
            CloudGlide.withView(fileIcon).load(transfer.uri).error(iconId).into(fileIcon)
        } else {
            CloudGlide.withView(fileIcon).load(transfer.localPath).error(iconId).into(fileIcon)
        }
    }

    private fun loadDownloadThumbnail(transfer: DalneTiaTransfer) {
        val iconId = FileIconResolver.getIconResId(transfer.title)
        val fileType = if (transfer.fileType == 16) {
            CloudFileType.VIDEO
        } else {
            CloudFileType.IMAGE
        }
        // The extension is the text after the last dot. With no dot, lastIndexOf gives -1, so the
        // whole title is used. For example, "Trip.MP4" gives "mp4" after lowercasing with
        // Locale.ROOT, which avoids locale-specific case rules.
        val fileExt = transfer.title.substring(transfer.title.lastIndexOf(".") + 1, transfer.title.length)
        // Requests a square thumbnail of DalneTiaConfig.smallSize on each side at quality Q_90,
        // typed as video for file type 16 and as image otherwise.
        val urlParams = CloudImgUrlParams(
            DalneTiaConfig.smallSize,
            DalneTiaConfig.smallSize,
            CloudImgQualityType.Q_90,
            fileExt.lowercase(Locale.ROOT),
            fileType
        )
        // Describes the thumbnail by the transfer's fid, md5, fileId and localPath plus the
        // encoded URL params. It is then loaded as PRIVATE data, with the type icon as the error
        // fallback.
        val thumbFile = CloudIOFile.createDownloadThumbFile(
            transfer.fid,
            "ocloudDrive",
            "ocloudDownload",
            transfer.md5,
            transfer.fileId,
            transfer.localPath,
            CloudImgUrlParams.toUrlString(urlParams)
        )
        CloudGlide.withView(fileIcon).load(CloudGildeInfo(thumbFile, CloudDataType.PRIVATE)).error(iconId).into(fileIcon)
    }

    override fun recycle() {
        super.recycle()
    }

    override fun getDividerEndInset(): Int = resources.getDimensionPixelOffset(R.dimen.coui_divider_card_margin_end_dot)

    override fun getDividerStartAlignView(): View = fileNameView

    /**
     * Every transfer row draws a divider, with its start aligned to the file name.
     */
    override fun drawDivider(): Boolean = true

    /**
     * Full rebind. This is the only path that refreshes the thumbnail, because no payload key
     * reloads it.
     */
    override fun bind(position: Int, data: DalneTiaTransferViewData) {
        transferData = data
        this.position = position
        bindThumbnail(data.transfer)
        updateFileName(data.fileTitle)
        updateSize(data.sizeBytes)
        updateDesc(data.descStr)
        updateDescColor(data.descTextColor)
        updateTransferStatus(data.transferStatus, data.progress)
        updateControlVisibility(data.selectModel, data.showProgressView)
        updateCheckState(data.isChecked)
    }

    override fun bindPayloads(position: Int, data: DalneTiaTransferViewData, payload: Set<String>) {
        transferData = data
        this.position = position
        // Each key refreshes one part, and unknown keys are ignored. "showProgressView" and
        // "selectModel" both recompute visibility from both flags, and "sizeStr" reformats
        // sizeBytes.
        payload.forEach {
            when (it) {
                "fileTitle" -> updateFileName(data.fileTitle)
                "descStr" -> updateDesc(data.descStr)
                "descTextColor" -> updateDescColor(data.descTextColor)
                "showProgressView",
                "selectModel" -> updateControlVisibility(data.selectModel, data.showProgressView)
                "transferStatusOrProgress" -> updateTransferStatus(data.transferStatus, data.progress)
                "isChecked" -> updateCheckState(data.isChecked)
                "sizeStr" -> updateSize(data.sizeBytes)
            }
        }
    }

    override fun setOnFeedClickListener(listener: DalneTiaFeedListAdapter.OnFeedClickListener?) {
        feedClickListener = listener
    }

    override fun getItemView(): View = this
}
