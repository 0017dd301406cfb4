/*
 * Shows one file as a square thumbnail tile with a selection check box, for a grid feed list
 * adapter. The adapter calls bind with a full item, or bindPayloads with the names of changed
 * fields. Both store the item and its position so the click and long-click listeners can report
 * them through the listener given to setOnFeedClickListener. A thumbnail loads through CloudGlide
 * when the item has load info; otherwise the item's icon resource is shown.
 */
package com.heytap.cloud.disk.feedview

import com.heytap.cloud.R

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.veldavex.AvoidFastClickListener
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.garberex.appcompat.checkbox.COUICheckBox
import com.heytap.cloud.disk.adapter.DalneTiaFeedListAdapter
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaFileViewData
import com.heytap.cloud.disk.widget.Stagger
import com.heytap.cloud.glide.CloudGlide

class DiskFileCategoryGridFeedItemView(
    context: Context
): ConstraintLayout(context), DalneTiaFeedListAdapter.FeedItemView<DalneTiaFileViewData>, Stagger.StaggerTarget {

    private val imageView: ImageView
    private val checkBox: COUICheckBox

    /**
     * Last bound item and its adapter position. While the item is null, clicks are ignored and
     * long clicks return false, so they are not consumed.
     */
    private var viewData: DalneTiaFileViewData? = null
    private var feedClickListener: DalneTiaFeedListAdapter.OnFeedClickListener? = null
    private var position = RecyclerView.NO_POSITION

    init {
        LayoutInflater.from(context).inflate(R.layout.item_disk_file_category_grid, this, true)
        imageView = findViewById(R.id.image_view)
        checkBox = findViewById(R.id.check_box)

        // Force dark is turned off on Android 10 and later so the system does not recolour the
        // thumbnails and icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isForceDarkAllowed = false
        }

        setOnClickListener(object : AvoidFastClickListener(300) {
            override fun onClickAccepted(view: View) {
                val viewData = viewData ?: return
                feedClickListener?.onFeedClick(view, position, viewData)
            }
        })

        setOnLongClickListener {
            val viewData = viewData ?: return@setOnLongClickListener false
            // With no listener set, the long click reports false and is left unconsumed.
            feedClickListener?.onFeedLongClick(this, position, viewData) ?: false
        }
    }

    private fun bindImage(data: DalneTiaFileViewData) {
        val modelInfo = data.cloudGildeInfo
        if (modelInfo != null) {
            CloudGlide.with(imageView.context)
                    .load(modelInfo)
                    .placeholder(R.drawable.cloud_ic_img_loading)
                    .error(R.drawable.cloud_ic_loading_failed)
                    .transform(CenterCrop())
                    .into(imageView)
        } else {
            // Clearing first cancels any load started for an earlier item on this recycled view,
            // so that load cannot later replace the icon set next.
            CloudGlide.with(imageView.context).clear(imageView)
            imageView.setImageResource(data.fileIconRes)
        }
    }

    private fun bindCheckBox(selectModel: Boolean, isChecked: Boolean) {
        checkBox.visibility = if (selectModel) View.VISIBLE else View.GONE
        // Check box state 2 is checked, 0 is unchecked
        if ((checkBox.state == 2) != isChecked) {
            if (isChecked) {
                checkBox.state = 2
            } else {
                checkBox.state = 0
            }
        }
    }

    override fun recycle() {
        super.recycle()
    }

    override fun bind(position: Int, data: DalneTiaFileViewData) {
        this.viewData = data
        this.position = position
        bindImage(data)
        bindCheckBox(data.selectModel, data.isChecked)
    }

    override fun bindPayloads(position: Int, data: DalneTiaFileViewData, payload: Set<String>) {
        this.viewData = data
        this.position = position
        var updateImage = false
        var updateCheckBox = false
        // Keys are field names of the changed item, and unknown keys are skipped. Each part is
        // rebound at most once even if several of its keys arrive: for example, {"md5","fileType"}
        // reloads the image once and leaves the check box alone.
        payload.forEach { key ->
            when (key) {
                "fileId", "md5", "fileType" -> {
                    updateImage = true
                }
                "isChecked", "selectModel" -> {
                    updateCheckBox = true
                }
            }
        }
        if (updateImage) {
            bindImage(data)
        }
        if (updateCheckBox) {
            bindCheckBox(data.selectModel, data.isChecked)
        }
    }

    override fun setOnFeedClickListener(listener: DalneTiaFeedListAdapter.OnFeedClickListener?) {
        feedClickListener = listener
    }

    override fun getItemView(): View {
        return this
    }
}
