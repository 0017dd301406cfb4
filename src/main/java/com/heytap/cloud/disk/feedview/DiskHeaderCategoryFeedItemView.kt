/*
 * Shows one header category entry (an icon and a title) in the disk feed and reports taps on it.
 * Every constructor runs setUp, which inflates the layout and adds two listeners. The click
 * listener forwards to onFeedClick and uploads a classify-button tracking event; the touch
 * listener only drives the press state. bind and bindPayloads store the item and position that the
 * click listener reads. While the item is in select mode the view is dimmed, and
 * dispatchTouchEvent drops every touch.
 */
package com.heytap.cloud.disk.feedview

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.veldavex.AvoidFastClickListener
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.heytap.cloud.disk.adapter.DalneTiaFeedListAdapter
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaHeaderCategoryViewData
import com.heytap.cloud.ui.utils.CloudAccessibilityCompat
import app.events.CloudDriveEvents
import press.PressStateHelper
import track.CloudTrackManagerV3

class DiskHeaderCategoryFeedItemView : COUICardListSelectedItemLayout,
    DalneTiaFeedListAdapter.FeedItemView<DalneTiaHeaderCategoryViewData> {
    private lateinit var titleView: TextView
    private lateinit var iconView: ImageView

    private var viewData: DalneTiaHeaderCategoryViewData? = null
    private var feedClickListener: DalneTiaFeedListAdapter.OnFeedClickListener? = null
    private val pressHelper = PressStateHelper(this, 0)

    /**
     * Mirrors isEnabled; dispatchTouchEvent reads this field, not the View property.
     */
    private var enabled = true

    private var position = -1

    constructor(context: Context) : super(context) {
        setUp()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setUp()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        setUp()
    }

    private fun setUp() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_disk_header_category_imp, this, true)
        CloudAccessibilityCompat.setViewDelegateButton(this)

        setBackgroundAnimationEnabled(false)

        titleView = findViewById(R.id.tv_title)
        iconView = findViewById(R.id.iv_icon)

        setMarginHorizontal(0)

        clipChildren = false
        clipToPadding = false

        setOnClickListener(object : AvoidFastClickListener(300) {
            override fun onClickAccepted(v: View) {
                // Before the first bind viewData is null, so neither the click nor the tracking
                // event is sent.
                val item = viewData ?: return
                feedClickListener?.onFeedClick(v, position, item)
                CloudTrackManagerV3.getInstance().upload2(
                    CloudDriveEvents.fireClassifyButtonEvent(item.title3)
                )
            }
        })

        // Returning false leaves the event unconsumed, so the click listener still fires.
        // ACTION_UP and ACTION_CANCEL both clear the press state, so it cannot stay set after a
        // cancelled gesture.
        setOnTouchListener(OnTouchListener { _v: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                pressHelper.setPressed(true)
            } else if ((event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP)
            ) {
                pressHelper.setPressed(false)
            }
            false
        })
    }


    private fun updateDisabledState(selectModel: Boolean) {
        // selectModel true gives alpha 0.3 and disables the view; false restores alpha 1 and
        // enables it again.
        alpha = if (selectModel) 0.3f else 1f
        enabled = !selectModel
        isEnabled = enabled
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

    override fun bind(position: Int, item: DalneTiaHeaderCategoryViewData) {
        viewData = item
        this.position = position
        titleView.text = item.title3
        iconView.setImageResource(item.imgRes)
        // The title is also the accessibility description, so the two are always set together,
        // both here and on a "title" payload.
        contentDescription = item.title3
        updateDisabledState(item.selectModel)
    }

    override fun bindPayloads(
        position: Int,
        item: DalneTiaHeaderCategoryViewData,
        payloads: Set<String>
    ) {
        viewData = item
        this.position = position
        // Only the listed keys are applied. An empty set just updates the stored item and
        // position, and unknown keys are ignored.
        payloads.forEach {
            when (it) {
                "title" -> {
                    titleView.text = item.title3
                    contentDescription = item.title3
                }

                "imgRes" -> {
                    iconView.setImageResource(item.imgRes)
                }

                "selectModel" -> updateDisabledState(item.selectModel)
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // While disabled the event never reaches super, so the children, the touch listener and
        // the click listener all receive nothing.
        return if (enabled) return super.dispatchTouchEvent(event) else false
    }

    companion object {

    }
}
