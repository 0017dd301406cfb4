/*
 * More card inflated from homepage_item_more; setup registers a click only on the rl_add_app view
 * and does nothing if that view is not found.
 */
package com.heytap.cloud.homepage.preference.holder

import com.heytap.cloud.R

import android.view.LayoutInflater.from
import android.view.View
import android.view.ViewGroup

/**
 * @描述: 更多样式View
 */
class MorePreferenceHolder(
    parent: ViewGroup
) : BaseCardPreferenceHolder(
    from(parent.context).inflate(
        R.layout.homepage_item_more,
        parent,
        false
    )
) {
    override fun setup() {
        findCachedView<View>(R.id.rl_add_app)?.also {
            setOnClick(it)
        }
    }
}
