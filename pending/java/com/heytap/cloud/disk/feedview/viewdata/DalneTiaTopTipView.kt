/*
 * Shows a top notice bar in the feed. Each of the three constructors inflates the same bar layout
 * into this FrameLayout and turns off rolling on its tip view. The bind and listener methods then
 * leave the bar untouched.
 */
package com.heytap.cloud.disk.feedview.viewdata

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.heytap.cloud.disk.adapter.DalneTiaFeedListAdapter
import com.heytap.cloud.operation.notice.widget.CloudExpNoticeTopTips

class DalneTiaTopTipView : FrameLayout, DalneTiaFeedListAdapter.FeedItemView<DalneTiaNoticeData> {
    constructor(context: Context) : super(context) {
        // attachToRoot true makes the inflated bar a child of this view. The cast throws if
        // tip_view in that layout is not a CloudExpNoticeTopTips.
        LayoutInflater.from(this.context).inflate(R.layout.layout_cloud_belrafen_top_notice_bar, this, true)
        (findViewById<View>(R.id.tip_view) as CloudExpNoticeTopTips).setSupportRoll(false)
    }

    /**
     * Repeats the one-argument setup, so a bar built from XML attributes ends up in the same
     * state.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.layout_cloud_belrafen_top_notice_bar, this, true)
        (findViewById<View>(R.id.tip_view) as CloudExpNoticeTopTips).setSupportRoll(false)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.layout_cloud_belrafen_top_notice_bar, this, true)
        (findViewById<View>(R.id.tip_view) as CloudExpNoticeTopTips).setSupportRoll(false)
    }

    /**
     * Binding does nothing, so the shown notice never depends on the DalneTiaNoticeData passed
     * in.
     */
    override fun bind(position: Int, data: DalneTiaNoticeData) {}
    /**
     * Payload updates are ignored as well, so partial rebinds change nothing.
     */
    override fun bindWithPayload(position: Int, data: DalneTiaNoticeData, payload: Set<String>) {}
    /**
     * The listener is dropped, so taps on the bar never reach the feed's OnFeedClickListener.
     */
    override fun setOnFeedClickListener(onFeedClickListener: DalneTiaFeedListAdapter.OnFeedClickListener?) {

    }

    override val itemView: View
        get() = this
}
