/*
 * Renders one grid cell of a file-picker feed: a center-cropped thumbnail with a selection check
 * box. The adapter hands over a listener through setOnFeedClickListener, then calls bind or
 * bindPayloads. Binding stores the item and position, which the two click listeners read later. A
 * cell tap is reported through onFeedClick, and a check-box tap is reported as an OnCheckBoxClick
 * action.
 */
package com.heytap.cloud.disk.feedview

import com.heytap.cloud.R

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.veldavex.AvoidFastClickListener
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.garberex.appcompat.checkbox.COUICheckBox
import com.heytap.cloud.disk.adapter.DalneTiaFeedListAdapter
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaFileViewData
import com.heytap.cloud.disk.widget.Stagger
import com.heytap.cloud.glide.CloudGlide
import com.nearme.dalnetia.manager.common.DalneTiaManager
import cloud.belrafen.feed.FeedAction

class DiskFilePickerGridFeedItemView(context: Context) : ConstraintLayout(context),
    DalneTiaFeedListAdapter.FeedItemView<DalneTiaFileViewData>, Stagger.StaggerTarget {
    private val imageView: ImageView
    private val checkBox: COUICheckBox
    private var viewData: DalneTiaFileViewData? = null
    private var feedClickListener: DalneTiaFeedListAdapter.OnFeedClickListener? = null
    private var position: Int = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.item_disk_picker_grid_feed, this, true)
        imageView = findViewById(R.id.image_view)
        checkBox = findViewById(R.id.check_box)

        // isForceDarkAllowed exists only from API 29, hence the guard; turning it off stops system
        // force-dark from recoloring this cell.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isForceDarkAllowed = false
        }

        setOnClickListener(object : AvoidFastClickListener(300) {
            override fun onClickAccepted(v: View) {
                // Before the first bind viewData is null, so the tap is dropped instead of being
                // reported without an item.
                val item = viewData ?: return
                feedClickListener?.onFeedClick(v, position, item)
            }
        })

        // This listener does not change checkBox.state; the shown state only changes when a later
        // bind or bindPayloads pushes item.isChecked back in.
        checkBox.setOnClickListener(object : AvoidFastClickListener(300) {
            override fun onClickAccepted(v: View) {
                val item = viewData ?: return
                feedClickListener?.onFeedAction(
                    FeedAction.OnCheckBoxClick(
                        item
                    )
                )
            }
        })
    }

    private fun loadImage(item: DalneTiaFileViewData) {
        // In sandbox mode the image comes from localFileUri, otherwise from localFilePath; either
        // way the loading background shows until the image is ready and the default icon shows on
        // failure.
        if (DalneTiaManager.isSandboxMode()) {
            CloudGlide.with(imageView.context)
                .load(item.localFileUri)
                .placeholder(R.drawable.ic_loading_img_bg)
                .error(R.drawable.default_icon_img)
                .transform(CenterCrop())
                .into(imageView)
        } else {
            CloudGlide.with(imageView.context)
                .load(item.localFilePath)
                .placeholder(R.drawable.ic_loading_img_bg)
                .error(R.drawable.default_icon_img)
                .transform(CenterCrop())
                .into(imageView)
        }
    }


    private fun updateCheckBox(selectModel: Boolean, isChecked: Boolean) {
        // While hidden the state is still synced below, so it is already correct when select mode
        // is turned on.
        checkBox.visibility = if (selectModel) VISIBLE else GONE
        // check box state 2 is checked, 0 is unchecked
        if ((checkBox.state == 2) != isChecked) {
            if (isChecked) checkBox.state = 2
            else checkBox.state = 0
        }
    }

    companion object {

    }

    override fun getItemView(): View {
        return this
    }


    override fun recycle() {
        super<DalneTiaFeedListAdapter.FeedItemView>.recycle()
    }

    override fun setOnFeedClickListener(l: DalneTiaFeedListAdapter.OnFeedClickListener?) {
        this.feedClickListener = l
    }

    override fun bind(position: Int, item: DalneTiaFileViewData) {
        viewData = item
        this.position = position
        loadImage(item)
        updateCheckBox(item.selectModel, item.isChecked)
    }

    override fun bindPayloads(position: Int, item: DalneTiaFileViewData, payloads: Set<String>) {
        viewData = item
        this.position = position
        // Keys are collected into flags first. For example, {"localFilePath", "localFileUri",
        // "isChecked"} loads the image once and syncs the box once. Unknown keys are ignored.
        var loadImg = false
        var updateCheckBox = false
        payloads.forEach {
            when (it) {
                "localFilePath", "localFileUri" -> {
                    loadImg = true
                }

                "selectModel", "isChecked" -> {
                    updateCheckBox = true
                }
            }
        }
        if (loadImg) {
            loadImage(item)
        }
        if (updateCheckBox) {
            updateCheckBox(item.selectModel, item.isChecked)
        }
    }
}
