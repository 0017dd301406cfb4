/*
 * Shows the header above finished transfers. It reuses the transfer status layout with the
 * pause/continue control hidden, and fills only the status text and the top spacing from the view
 * data.
 */
package com.heytap.cloud.disk.feedview

import com.heytap.cloud.R

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.heytap.cloud.disk.adapter.DalneTiaFeedListAdapter
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransferredHeaderViewData

class DalneTiaTransferredHeaderItemView(context: Context) : ConstraintLayout(context),
    DalneTiaFeedListAdapter.FeedItemView<DalneTiaTransferredHeaderViewData> {

    private val statusView: AppCompatTextView

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.cloud_belrafen_transffer_status_item_layout, this, true)
        val controlView = findViewById<View>(R.id.all_pause_continue)
        // The shared layout's control stays hidden and gets no click handler;
        // setOnFeedClickListener also ignores its listener.
        controlView.visibility = GONE
        statusView = findViewById(R.id.head_status)
    }

    private fun setContentText(data: DalneTiaTransferredHeaderViewData) {
        statusView.text = data.getHeaderText()
    }

    private fun setTopMargin(data: DalneTiaTransferredHeaderViewData) {
        // The top spacing is applied as padding, which also resets left, right and bottom padding
        // to 0.
        setPadding(0, data.getTopSpacing(), 0, 0)
    }

    override fun recycle() {
        super.recycle()
    }

    override fun bind(position: Int, data: DalneTiaTransferredHeaderViewData) {
        setTopMargin(data)
        setContentText(data)
    }

    override fun bindPayloads(position: Int, data: DalneTiaTransferredHeaderViewData, payload: Set<String>) {
        // Only finishCount and hasTransferringData trigger updates. For example, a payload
        // containing only hasTransferringData changes the spacing but keeps the old text.
        if (payload.contains("finishCount")) {
            setContentText(data)
        }
        if (payload.contains("hasTransferringData")) {
            setTopMargin(data)
        }
    }

    override fun setOnFeedClickListener(listener: DalneTiaFeedListAdapter.OnFeedClickListener?) {
    }

    override fun getItemView(): View = this
}
