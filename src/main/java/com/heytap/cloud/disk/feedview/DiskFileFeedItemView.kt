/*
 * Renders one file or folder for a feed list, either as a list row with two description lines, a
 * local icon and a divider, or as a grid cell, chosen by isGrid at construction. bind fills every
 * part from a DalneTiaFileViewData. bindPayloads rebinds only the parts whose field names appear
 * in the payload, then always recomputes clickability, alpha, the badge and the accessibility
 * description. Both store the item and its position, which the click listeners and the nested
 * ImageLoadTarget read later.
 */
package com.heytap.cloud.disk.feedview

import com.heytap.cloud.R

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.garberex.appcompat.checkbox.COUICheckBox
import com.heytap.cloud.commonbase.utils.UnitConversionUtils
import com.heytap.cloud.disk.adapter.DalneTiaFeedListAdapter
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaPageType
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaFileViewData
import com.heytap.cloud.disk.util.DateFormatHelper
import com.heytap.cloud.disk.widget.Stagger
import com.heytap.cloud.glide.CloudGlide
import com.heytap.cloud.glide.GlideLocalDownloadInfo
import com.heytap.cloud.ui.utils.CloudAccessibilityCompat
import com.heytap.cloud.ui.utils.ResourceUtils
import app.veldavex.AvoidFastClickListener
import com.bumptech.glide.request.transition.Transition
import imageloader.ImageLoader
import theme.ThemeUtils
import java.util.Date

@SuppressLint("ViewConstructor")
class DiskFileFeedItemView(
    context: Context, private val isGrid: Boolean
): ConstraintLayout(context), DalneTiaFeedListAdapter.FeedItemView<DalneTiaFileViewData>, Stagger.StaggerTarget, COUIRecyclerView.ICOUIDividerDecorationInterface {

    companion object {
        /**
         * Background drawables. Grid cells always use bgSelected and list rows bgNormal, set both
         * at construction and on every select-state update.
         */
        private val bgNormal = R.drawable.cloud_row_icon_bg_normal
        private val bgSelected = R.drawable.cloud_row_icon_bg_selected
    }

    private val iconView: ImageFilterView
    /**
     * Declared nullable, so every badge update goes through a safe call and does nothing when no
     * such view was found.
     */
    private val badgeView: ImageView?
    private val checkBox: COUICheckBox
    private val titleView: TextView
    private val descView: TextView
    /**
     * These are only looked up for list rows and stay null in grid mode, so the second description
     * line and the local icon are skipped there.
     */
    private var extraDescView: TextView? = null
    private var localIconView: ImageView? = null

    private var viewData: DalneTiaFileViewData? = null
    private var feedClickListener: DalneTiaFeedListAdapter.OnFeedClickListener? = null

    /**
     * This is false only on the selected-dir page for items that are not unchecked folders;
     * dispatchTouchEvent then drops all touches.
     */
    private var clickable = true
    private var position = RecyclerView.NO_POSITION

    init {
        val layoutId = if (isGrid) R.layout.item_disk_file_select_grid else R.layout.item_disk_file
        val bgId = if (isGrid) bgSelected else bgNormal
        LayoutInflater.from(context).inflate(layoutId, this, true)
        setBackgroundResource(bgId)

        CloudAccessibilityCompat.setViewDelegateNoSelected(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isForceDarkAllowed = false
        }

        iconView = findViewById(R.id.iv_icon)
        badgeView = findViewById(R.id.iv_badge)
        checkBox = findViewById(R.id.check_box)
        titleView = findViewById(R.id.tv_title)
        descView = findViewById(R.id.tv_desc)
        if (!isGrid) {
            extraDescView = findViewById(R.id.tv_desc_2)
            localIconView = findViewById(R.id.iv_local_icon)
        }

        setOnClickListener(object : AvoidFastClickListener(300) {
            override fun onClickAccepted(view: View) {
                val viewData = viewData ?: return
                feedClickListener?.onFeedClick(view, position, viewData)
            }
        })

        setOnLongClickListener {
            val viewData = viewData ?: return@setOnLongClickListener false
            feedClickListener?.onFeedLongClick(this, position, viewData) ?: false
        }
    }

    /**
     * Chooses text by page type. On the restore page, the primary line shows a folder's item-count
     * plural or a file's formatted size, and the secondary line shows a restore-days plural
     * counted by data.position. Elsewhere, the primary line shows the same count or size and,
     * unless data.isGrid, the secondary line shows the formatted update time. For example, a
     * folder with fileSize 3 on a list page shows the folder plural for 3 and its update date.
     */
    private fun bindDescription(primaryView: TextView, secondaryView: TextView?, data: DalneTiaFileViewData) {
        if (data.pageType == DalneTiaPageType.RESTORE_PAGE) {
            val originalPath = if (data.isFolderFlag) {
                // For folders, fileSize is used as a count: it is converted to Int to pick the
                // plural form and passed again as the format argument.
                ResourceUtils.getQuantityString(R.plurals.cloud_belrafen_item_desc_folder, data.fileSize.toInt(), data.fileSize)
            } else {
                UnitConversionUtils.formatSize(data.fileSize)
            }
            val originPath = ResourceUtils.getQuantityString(R.plurals.disk_remain_restore_days, data.position, data.position)
            primaryView.text = originalPath
            secondaryView?.text = originPath
        } else {
            if (data.isFolderFlag) {
                val folderDesc = ResourceUtils.getQuantityString(R.plurals.cloud_belrafen_item_desc_folder, data.fileSize.toInt(), data.fileSize)
                if (data.isGrid) {
                    primaryView.text = folderDesc
                } else {
                    val date = DateFormatHelper.format(Date(data.updateTimeValue))
                    primaryView.text = folderDesc
                    secondaryView?.text = date
                }
            } else {
                val fileSize = UnitConversionUtils.formatSize(data.fileSize)
                if (data.isGrid) {
                    primaryView.text = fileSize
                } else {
                    val date = DateFormatHelper.format(Date(data.updateTimeValue))
                    primaryView.text = fileSize
                    secondaryView?.text = date
                }
            }
        }
    }

    /**
     * There are three cases in order: a remote thumbnail from cloudGildeInfo, the local file for
     * types 4 and 16 with a non-empty path, and otherwise the static icon resource. The first two
     * round the corners with the theme's medium radius.
     */
    private fun bindIcon(data: DalneTiaFileViewData) {
        val modelInfo = data.cloudGildeInfo
        if (modelInfo != null) {
            iconView.setRound(ThemeUtils.getAttrDimension(iconView.context, R.attr.couiCornerRadiusMedium))
            CloudGlide.with(iconView.context)
                    .load(modelInfo)
                    .placeholder(R.drawable.cloud_ic_img_loading)
                    .error(R.drawable.cloud_ic_loading_failed)
                    .transform(CenterCrop())
                    .into(iconView)
        } else if ((data.fileType == 4 || data.fileType == 16) && data.localFilePath.isNotEmpty()) {
            // File types 4 and 16 with a local path are shown from the local file
            iconView.setRound(ThemeUtils.getAttrDimension(iconView.context, R.attr.couiCornerRadiusMedium))
            CloudGlide.with(iconView.context)
                    .load(data.localFilePath)
                    .placeholder(R.drawable.cloud_ic_img_loading)
                    .error(R.drawable.cloud_ic_loading_failed)
                    .transform(CenterCrop())
                    .into(iconView)
        } else {
            // Corner rounding and any pending load are reset because the view is recycled, and an
            // earlier request must not overwrite the resource icon.
            iconView.setRound(0f)
            CloudGlide.with(iconView.context).clear(iconView)
            iconView.setImageResource(data.fileIconRes)
        }
    }

    /**
     * Title and description texts are joined with no separator, and in select mode only the title
     * is read. This reads the views, so it has to run after their text is set in bind or
     * bindPayloads.
     */
    private fun updateContentDescription(selectModel: Boolean) {
        val descBuilder = StringBuffer()
        if (!TextUtils.isEmpty(titleView.text)) {
            descBuilder.append(titleView.text)
        }
        if (!selectModel) {
            if (!TextUtils.isEmpty(descView.text)) {
                descBuilder.append(descView.text)
            }
            // extraDescView is null in grid mode, and TextUtils.isEmpty treats null as empty, so
            // that case adds nothing.
            if (!TextUtils.isEmpty(extraDescView?.text)) {
                descBuilder.append(extraDescView?.text ?: "")
            }
        }
        contentDescription = descBuilder.toString()
    }

    /**
     * Grid cells and folders clear and hide the local icon. List files start a load without memory
     * or disk caching, and the icon's visibility is then left to ImageLoadTarget.
     */
    private fun loadLocalIcon(data: DalneTiaFileViewData, modelInfo: GlideLocalDownloadInfo) {
        val isFolder = data.isFolderFlag
        if (isGrid || isFolder) {
            localIconView?.let {
                ImageLoader.with(it.context).clear(it)
                it.visibility = View.GONE
            }
        } else {
            localIconView?.let {
                ImageLoader.with(it.context)
                        .load(modelInfo)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .into(ImageLoadTarget(it, modelInfo, this))
            }
        }
    }

    /**
     * In select mode, the badge hides and the check box shows; grid cells count as selected for
     * the whole mode, while list rows follow isChecked. Outside select mode, only folders show the
     * badge.
     */
    private fun updateSelectState(selectModel: Boolean, isChecked: Boolean, isDir: Boolean) {
        if (selectModel) {
            badgeView?.visibility = View.GONE
            checkBox.visibility = View.VISIBLE
            isSelected = if (isGrid) true else isChecked
        } else {
            badgeView?.visibility = if (isDir) View.VISIBLE else View.GONE
            checkBox.visibility = View.GONE
            isSelected = false
        }
        setBackgroundResource(if (isGrid) bgSelected else bgNormal)
        // Check box state 2 is checked, 0 is unchecked
        if (isChecked == (checkBox.state == 2)) {
            // When the state already matches, check box drawable animations are jumped to their
            // end so a recycled row shows the current state at once.
            checkBox.jumpDrawablesToCurrentState()
        } else if (isChecked) {
            checkBox.state = 2
        } else {
            checkBox.state = 0
        }
    }

    override fun recycle() {
        super.recycle()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Returning false without calling super means neither this view nor its children get
        // touches, so clicks and long clicks do not fire on a disabled row.
        return if (clickable) super.dispatchTouchEvent(event) else false
    }

    /**
     * Dividers are drawn only for list rows, aligned to start at the title and inset from the end
     * by the divider dimension.
     */
    override fun drawDivider(): Boolean = !isGrid

    override fun getDividerEndInset(): Int = resources.getDimensionPixelOffset(R.dimen.cloud_divider_end_inset)

    override fun getDividerStartAlignView(): View = titleView

    override fun bind(position: Int, data: DalneTiaFileViewData) {
        this.viewData = data
        this.position = position
        bindIcon(data)
        titleView.text = data.title3
        bindDescription(descView, extraDescView, data)
        // Only home and category pages check for a local copy; every other page hides the local
        // icon.
        if (data.pageType == DalneTiaPageType.HOME_PAGE || data.pageType == DalneTiaPageType.CATEGORY_PAGE) {
            loadLocalIcon(data, data.thumbnailModel)
        } else {
            localIconView?.visibility = View.GONE
        }
        updateSelectState(data.selectModel, data.isChecked, data.isFolderFlag)
        // For example, on the selected-dir page an unchecked folder stays clickable, while a file
        // or a checked folder becomes unclickable and is drawn at 0.3 alpha with no badge.
        clickable = data.pageType != DalneTiaPageType.SELECTED_DIR_PAGE || (data.isFolderFlag && !data.isChecked)
        if (clickable) {
            alpha = 1f
        } else {
            alpha = 0.3f
            badgeView?.visibility = View.GONE
        }
        updateContentDescription(data.selectModel)
        // This runs last so it overrides the badge that updateSelectState shows for unchecked
        // folders on the restore page.
        if ((data.pageType == DalneTiaPageType.RESTORE_PAGE) && data.isFolderFlag && !data.isChecked) {
            badgeView?.visibility = View.GONE
        }
    }

    override fun bindPayloads(position: Int, data: DalneTiaFileViewData, payload: Set<String>) {
        this.viewData = data
        this.position = position
        var updateIcon = false
        var updateDesc = false
        var updateCheckBox = false
        // Keys are field names, and each part rebinds at most once however many of its keys
        // arrive. "title" and "localExists" are applied right away inside the loop.
        payload.iterator().forEach { key ->
            when (key) {
                "fileId", "md5", "fileType" -> {
                    updateIcon = true
                }
                "fileSize", "updateTime", "remainDays" -> {
                    updateDesc = true
                }
                "title" -> {
                    titleView.text = data.title3
                }
                "isChecked", "selectModel" -> {
                    updateCheckBox = true
                }
                "localExists" -> {
                    if (data.pageType == DalneTiaPageType.HOME_PAGE || data.pageType == DalneTiaPageType.CATEGORY_PAGE) {
                        loadLocalIcon(data, data.thumbnailModel)
                    } else {
                        localIconView?.visibility = View.GONE
                    }
                }
            }
        }
        if (updateIcon) {
            bindIcon(data)
        }
        if (updateDesc) {
            bindDescription(descView, extraDescView, data)
        }
        if (updateCheckBox) {
            updateSelectState(data.selectModel, data.isChecked, data.isFolderFlag)
        }
        // Recomputed on every payload update, whatever keys arrived, since a change in isChecked
        // alters clickability on the selected-dir page.
        clickable = data.pageType != DalneTiaPageType.SELECTED_DIR_PAGE || (data.isFolderFlag && !data.isChecked)
        if (clickable) {
            alpha = 1f
        } else {
            alpha = 0.3f
            badgeView?.visibility = View.GONE
        }
        updateContentDescription(data.selectModel)
        if ((data.pageType == DalneTiaPageType.RESTORE_PAGE) && data.isFolderFlag && !data.isChecked) {
            badgeView?.visibility = View.GONE
        }
    }

    override fun setOnFeedClickListener(listener: DalneTiaFeedListAdapter.OnFeedClickListener?) {
        feedClickListener = listener
    }

    override fun getItemView(): View = this

    // Shows the local icon when the load fails and hides it once the resource is ready,
    // as long as the item still shows the same model
    class ImageLoadTarget(
        private val imageView: ImageView, private val model: GlideLocalDownloadInfo, private val view: DiskFileFeedItemView
    ) : CustomViewTarget<ImageView, Drawable>(imageView) {

        override fun onLoadFailed(drawable: Drawable?) {
            // viewData is read when the callback runs, not when the load started, so a row rebound
            // to another item in the meantime fails this check.
            if (model == view.viewData?.thumbnailModel) {
                imageView.visibility = View.VISIBLE
            }
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            if (model == view.viewData?.thumbnailModel) {
                imageView.visibility = View.GONE
            }
        }

        /**
         * There is nothing to release here, since this target never sets a drawable and only
         * toggles visibility.
         */
        override fun onResourceCleared(drawable: Drawable?) {}
    }
}
