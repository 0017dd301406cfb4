/*
 * Feed item view for the app-score entry. Construction inflates a fixed layout into the view
 * itself, and the feed drives it only through the ItemView contract methods.
 */
package com.heytap.cloud.disk.feedview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransferAppScoreViewData
import com.heytap.cloud.R
import feed.FeedContract

class DalneTiaTransferAppScoreItemView @JvmOverloads constructor(context: Context) :
    ConstraintLayout(context),
    FeedContract.ItemView<DalneTiaTransferAppScoreViewData> {

    init {
        // Passing this as the root with attach set to true puts the inflated children directly
        // under this ConstraintLayout, which is why getItemView can return this.
        LayoutInflater.from(context).inflate(
            R.layout.cloud_belrafen_layout_app_score, this, true
        )
    }

    /**
     * Recycling uses the contract's default implementation, picked by explicit super selection.
     */
    override fun recycle() = super<FeedContract.ItemView>.recycle()

    override fun bindData(position: Int, data: DalneTiaTransferAppScoreViewData) {
    }

    override fun bindDataWithPayload(
        position: Int,
        data: DalneTiaTransferAppScoreViewData,
        payload: MutableSet<String>
    ) {
    }

    override fun getItemView(): View = this

    override fun setOnFeedClickListener(onFeedClickListener: FeedContract.OnFeedClickListener?) {
    }

}
