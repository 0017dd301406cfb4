/*
 * Gives each home page card spanCount divided by its position field, so that many cards share one
 * row; non-card items and missing entries fill the whole row. For example, with spanCount 6,
 * position 3 gives each card 2 spans.
 */
package com.heytap.cloud.homepage.delegate

import androidx.recyclerview.widget.GridLayoutManager
import com.heytap.cloud.ui.adapter.OCloudPreferenceAdapter
import homepage.entity.HomePageCardPreferenceEntity

class HomePageSpanSizeLookupDelegate(
    private val adapter: OCloudPreferenceAdapter,
    private val spanCount: Int
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val entity = adapter.getItemAt(position) ?: return spanCount
        
        return when (entity) {
            is HomePageCardPreferenceEntity -> spanCount / entity.position
            else -> spanCount
        }
    }
}
