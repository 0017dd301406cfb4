/*
 * Shows the header above active transfers: a title with the transferring count, and a control
 * whose text follows the pause state. bind fills every part and stores the data. bindPayloads also
 * stores the data but refreshes only the parts whose keys are present. A click on the control
 * sends the stored data to the feed click listener.
 */
package com.heytap.cloud.disk.feedview

import com.heytap.cloud.R

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.veldavex.AvoidFastClickListener
import com.heytap.cloud.disk.adapter.DalneTiaFeedListAdapter
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransferringHeaderViewData
import ui.layout.ViewStyler

class DalneTiaTransferringHeaderItemView(context: Context) : ConstraintLayout(context),
    DalneTiaFeedListAdapter.FeedItemView<DalneTiaTransferringHeaderViewData> {

    private val statusView: AppCompatTextView
    private val controlView: AppCompatTextView
    /**
     * Kept current by both bind paths, so a control click always forwards the latest header data
     * rather than data from an earlier binding.
     */
    private var headerData: DalneTiaTransferringHeaderViewData? = null
    private var feedClickListener: DalneTiaFeedListAdapter.OnFeedClickListener? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.cloud_belrafen_transffer_status_item_layout, this, true)
        statusView = findViewById(R.id.head_status)
        controlView = findViewById(R.id.all_pause_continue)
        controlView.setOnClickListener(object : AvoidFastClickListener(300) {
            override fun onClickAccepted(view: View) {
                // The position is always 0 here; the listener receives the header data in place of
                // a real adapter position.
                headerData?.let { feedClickListener?.onFeedClick(view, 0, it) }
            }
        })
        // Visible until the first bind; setControlVisible then hides it whenever selectModel is
        // true.
        controlView.visibility = VISIBLE
        ViewStyler.applyDefaultWrap(controlView)
    }

    private fun setContentText(data: DalneTiaTransferringHeaderViewData) {
        statusView.text = data.buildTitle()
    }

    private fun setControlText(data: DalneTiaTransferringHeaderViewData) {
        controlView.text = data.getPauseToggleText()
    }

    private fun setControlVisible(data: DalneTiaTransferringHeaderViewData) {
        controlView.visibility = if (data.selectModel) GONE else VISIBLE
    }

    private fun setTopMargin(data: DalneTiaTransferringHeaderViewData) {
        // Padding from getIconMargin replaces all four paddings, leaving left, right and bottom at
        // 0.
        setPadding(0, data.getIconMargin(), 0, 0)
    }

    override fun recycle() {
        super.recycle()
    }

    override fun bind(position: Int, data: DalneTiaTransferringHeaderViewData) {
        headerData = data
        setTopMargin(data)
        setContentText(data)
        setControlText(data)
        setControlVisible(data)
    }

    override fun bindPayloads(position: Int, data: DalneTiaTransferringHeaderViewData, payload: Set<String>) {
        headerData = data
        // transferType maps to spacing, transferringCount to the title, pauseStatus to the control
        // text and selectModel to control visibility. When one payload has several keys, they
        // apply in that order, and other keys are ignored.
        if (payload.contains("transferType")) {
            setTopMargin(data)
        }
        if (payload.contains("transferringCount")) {
            setContentText(data)
        }
        if (payload.contains("pauseStatus")) {
            setControlText(data)
        }
        if (payload.contains("selectModel")) {
            setControlVisible(data)
        }
    }

    override fun setOnFeedClickListener(listener: DalneTiaFeedListAdapter.OnFeedClickListener?) {
        feedClickListener = listener
    }

    override fun getItemView(): View = this
}
