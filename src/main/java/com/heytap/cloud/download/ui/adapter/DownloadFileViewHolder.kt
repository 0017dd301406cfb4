/*
 * List row for one download file: thumbnail, name, size, status text, progress control and a
 * selection checkbox. The constructor inflates the row, adjusts the card background and icon size,
 * and builds listeners once. bind then applies either a full bind or only the parts named by a
 * DownloadChangePayload. Clicks and long clicks send bindingAdapterPosition to the shared
 * ItemActionListener. The thumbnail comes from the local file through a FileProvider URI once the
 * transfer has succeeded and the file exists, otherwise from the request built by buildGlideInfo.
 * Whether a divider is drawn follows the isNotLast flag from the latest bind.
 */
package com.heytap.cloud.download.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import app.veldavex.AvoidFastClickListener
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.garberex.appcompat.progressbar.COUIInstallLoadProgress
import com.heytap.cloud.download.manager.Constants
import com.heytap.cloud.R
import com.heytap.cloud.download.ui.adapter.DownloadGroupListAdapter.ItemActionListener
import com.heytap.cloud.glide.CloudGlide
import com.cloud.base.commonsdk.baseutils.DensityUtils
import utils.CloudLog
import download.viewdata.DownloadChangePayload
import download.viewdata.DownloadFileViewData
import java.io.File

class DownloadFileViewHolder(
    parent: ViewGroup,
    private val actionListener: ItemActionListener?,
) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.download_file_item_layout,
            parent,
            false,
        ),
    ),
    COUIRecyclerView.ICOUIDividerDecorationInterface {
    /**
     * Used both as the row's start/end padding and as the divider end inset, so row content and
     * divider stay aligned.
     */
    private val dividerInset: Int
    private val iconView: COUIRoundImageView
    private val titleView: TextView
    private val summaryView: TextView
    private val assignmentView: TextView
    private val checkBox: COUICheckBox
    private val loadProgress: COUIInstallLoadProgress
    /**
     * Fixed at 36 dp; it sets the icon's layout size and is passed to buildGlideInfo to size the
     * remote request.
     */
    private val iconSize: Int
    private val iconRadius: Int
    private val touchListener: View.OnTouchListener
    private val clickListener: AvoidFastClickListener
    private val longClickListener: View.OnLongClickListener
    /**
     * Written at the end of each bind and read by drawDivider.
     */
    private var showDivider = false

    init {

        dividerInset =
            itemView.resources.getDimensionPixelOffset(R.dimen.download_divider_inset)
        val context = itemView.context
        iconSize = DensityUtils.dpToPx(context, 36)
        iconRadius = itemView.resources.getDimensionPixelOffset(R.dimen.download_icon_rectangle_radius)
        touchListener = View.OnTouchListener { v: View, event: MotionEvent -> onTouchFeedback(v, event) }
        // Forwards the current adapter position when a click is accepted, and nothing when no
        // listener was given.
        clickListener =
            object : AvoidFastClickListener() {
                override fun onClickAccepted(v: View) {
                    if (actionListener != null) {
                        actionListener.onItemClick(bindingAdapterPosition)
                    }
                }
            }
        longClickListener =
            View.OnLongClickListener { view: View ->
                onItemLongClick(this, view)
            }
        // Strips the card styling (no margin, radius or vertical padding) so rows sit flush, then
        // insets the content horizontally.
        val selectedItemLayout = itemView.findViewById<COUICardListSelectedItemLayout>(R.id.background)
        selectedItemLayout.setMarginHorizontal(0)
        selectedItemLayout.setRadius(0.0f)
        selectedItemLayout.setVerticalPadding(0)
        selectedItemLayout.setPaddingRelative(dividerInset, 0, dividerInset, 0)

        itemView.findViewById<View>(R.id.text_container).visibility = View.VISIBLE
        iconView = itemView.findViewById(android.R.id.icon)
        // The placeholder is shown until the first Glide load finishes.
        iconView.setImageResource(com.heytap.cloud.R.drawable.finished_item_placeholder)
        iconView.setType(1)
        iconView.setBorderRectRadius(iconRadius)
        val iconLayoutParams = iconView.layoutParams
        iconLayoutParams.width = iconSize
        iconLayoutParams.height = iconSize
        iconView.layoutParams = iconLayoutParams
        titleView = itemView.findViewById(android.R.id.title)
        // Single line with middle ellipsis keeps both the start and the end of long file names
        // visible.
        titleView.setSingleLine(true)
        titleView.ellipsize = TextUtils.TruncateAt.MIDDLE

        summaryView = itemView.findViewById(android.R.id.summary)
        assignmentView = itemView.findViewById(R.id.assignment)
        assignmentView.setTextColor(ContextCompat.getColor(itemView.context, R.color.download_list_item_insufficient_storage))

        val iconFrame = itemView.findViewById<ViewGroup>(android.R.id.widget_frame)
        // The checkbox layout is inflated into the widget frame; both the checkbox and the
        // progress control are looked up inside it.
        LayoutInflater.from(itemView.context).inflate(
            com.heytap.cloud.R.layout.net_recovery_checkbox,
            iconFrame,
        )
        checkBox = iconFrame.findViewById(android.R.id.checkbox)
        loadProgress =
            iconFrame.findViewById(R.id.coui_load_progress)
    }

    private fun bindAssignment(viewData: DownloadFileViewData) {
        val assignmentText = viewData.getStatusText(assignmentView.context)
        // An empty or null status text hides the view rather than leaving a blank line.
        if (TextUtils.isEmpty(assignmentText)) {
            assignmentView.visibility = View.GONE
        } else {
            assignmentView.text = assignmentText
            assignmentView.visibility = View.VISIBLE
        }
    }

    private fun bindCheckBox(viewData: DownloadFileViewData) {
        checkBox.visibility = if (viewData.isSelectMode()) View.VISIBLE else View.GONE
        // With no state change the drawable is snapped to its state, so recycled rows do not
        // replay the check animation; only a real change goes through isChecked.
        if (viewData.isChecked() == checkBox.isChecked) {
            checkBox.jumpDrawablesToCurrentState()
        } else {
            checkBox.isChecked = viewData.isChecked()
        }
    }

    private fun bindClickable(viewData: DownloadFileViewData) {
        // In select mode a touch gives haptic feedback and long press is off; outside it long
        // press is on. The click listener is set in both modes.
        if (viewData.isSelectMode()) {
            itemView.setOnTouchListener(touchListener)
            itemView.setOnLongClickListener(null)
        } else {
            itemView.setOnTouchListener(null)
            itemView.setOnLongClickListener(longClickListener)
        }

        itemView.setOnClickListener(clickListener)
        // The progress control shares the row's click listener, so tapping it acts the same as
        // tapping the row.
        loadProgress.setOnClickListener(clickListener)
    }

    private fun bindThumbnail(viewData: DownloadFileViewData) {
        // Local loading needs a SUCCESS status and the file to still exist at filePath; a deleted
        // file falls back to the URL.
        if (viewData.downloadInfo.transferStatus == Constants.TransferStatus.SUCCESS.getStatus()) {
            val srcFile = File(viewData.downloadInfo.filePath)
            if (srcFile.exists()) {
                loadFromLocal(viewData)
            } else {
                loadFromUrl(viewData)
            }
        } else {
            loadFromUrl(viewData)
        }
    }

    private fun bindProgress(viewData: DownloadFileViewData) {
        val progressText = viewData.getProgressText(loadProgress.context)
        // An empty progress text hides the whole control; otherwise state, text and percent are
        // set before it is shown.
        if (TextUtils.isEmpty(progressText)) {
            loadProgress.visibility = View.GONE
        } else {
            loadProgress.state = viewData.getDisplayType()
            loadProgress.text = progressText
            // toInt truncates a fractional percent, e.g. 42.9 becomes 42.
            loadProgress.setProgress(viewData.getProgressPercent().toInt())
            loadProgress.visibility = View.VISIBLE
        }
    }

    private fun bindSummary(viewData: DownloadFileViewData) {
        summaryView.text = viewData.getSizeText()
    }

    private fun bindTitle(viewData: DownloadFileViewData) {
        titleView.text = viewData.getFileName()
    }

    /**
     * runCatching catches a failure from getUriForFile, such as a path outside the provider's
     * configured roots, or from starting the Glide load. The failure is logged with the file name
     * and the icon keeps its current image.
     */
    private fun loadFromLocal(viewData: DownloadFileViewData) {
        val srcFile = File(viewData.downloadInfo.filePath)
        runCatching {
            // The authority must match a FileProvider declared for the app, otherwise
            // getUriForFile throws.
            val fileUri =
                FileProvider.getUriForFile(
                    itemView.context,
                    "com.heytap.cloud.syncdownload.fileProvider",
                    srcFile,
                )
            CloudGlide
                .with(itemView.context)
                .load(fileUri)
                .placeholder(com.heytap.cloud.R.drawable.finished_item_placeholder)
                .error(com.heytap.cloud.R.drawable.finished_item_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iconView)
        }.exceptionOrNull()?.let {
            CloudLog.error(TAG, "loadFromLocal, ${viewData.downloadInfo.fileName} error $it")
        }
    }

    private fun loadFromUrl(viewData: DownloadFileViewData) {
        CloudGlide
            .with(itemView.context)
            .load(viewData.buildGlideInfo(iconSize))
            .placeholder(com.heytap.cloud.R.drawable.finished_item_placeholder)
            .error(com.heytap.cloud.R.drawable.finished_item_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(iconView)
    }

    override fun drawDivider(): Boolean {
        return showDivider
    }

    /**
     * The divider starts at the title, so it does not run under the icon.
     */
    override fun getDividerStartAlignView(): View {
        return titleView
    }

    override fun getDividerEndInset(): Int {
        return dividerInset
    }

    /**
     * Each flag in a DownloadChangePayload is checked on its own, so one payload can trigger
     * several partial binds. Any other payload, including null, causes a full bind. A file change
     * does not rebind the title.
     */
    fun bind(
        viewData: DownloadFileViewData,
        payload: Any?,
        isNotLast: Boolean,
    ) {
        if (payload is DownloadChangePayload) {
            if (payload.isCheckChange()) {
                bindCheckBox(viewData)
            }
            if (payload.isSelectModeChange()) {
                bindClickable(viewData)
                bindCheckBox(viewData)
                bindProgress(viewData)
            }
            if (payload.isFileChanged()) {
                bindSummary(viewData)
                bindAssignment(viewData)
                bindProgress(viewData)
                bindAssignment(viewData)
                bindThumbnail(viewData)
            }
        } else {
            bindClickable(viewData)
            bindThumbnail(viewData)
            bindTitle(viewData)
            bindSummary(viewData)
            bindAssignment(viewData)
            bindCheckBox(viewData)
            bindProgress(viewData)
        }
        // Set after binding for both full and partial binds, so drawDivider reflects the latest
        // position.
        showDivider = isNotLast
    }

    companion object {
        private const val TAG = "DownloadFileViewHolder"

        /**
         * Returns true so the long press is consumed, also when there is no listener.
         */
        private fun onItemLongClick(
            holder: DownloadFileViewHolder,
            view: View,
        ): Boolean {
            if (holder.actionListener != null) {
                holder.actionListener.onItemLongClick(holder.bindingAdapterPosition)
            }
            return true
        }

        private fun onTouchFeedback(
            v: View,
            motionEvent: MotionEvent,
        ): Boolean {
            // Feedback fires only on ACTION_DOWN.
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                v.performHapticFeedback(302)
            }
            // Returning false lets the event carry on to the click listener.
            return false
        }
    }
}
