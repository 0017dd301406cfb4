/*
 * Preference row that uses a fixed loading layout, set in every constructor. On bind, it only
 * applies a card background chosen from its position in its group.
 */
package com.heytap.cloud.ui.preference

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.cardlist.COUICardListHelperShortcut
import com.garberex.appcompat.preference.COUIPreference

class CloudLoadingPreference : COUIPreference {
    constructor(context: Context?) : super(context) {
        setLayoutResource(R.layout.cloud_loading_preference)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setLayoutResource(R.layout.cloud_loading_preference)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setLayoutResource(R.layout.cloud_loading_preference)
    }

    /**
     * super is not called, so none of the parent's bind work runs; only the card background is
     * set.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        COUICardListHelperShortcut.setItemCardBackground(
            holder.itemView, COUICardListHelperShortcut.getPositionInGroup(
                this
            )
        )
    }
}
