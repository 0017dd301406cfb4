/*
 * Creates an OCloudPreferenceHolder for a parent ViewGroup and a view type.
 */
package com.heytap.cloud.ui.preference

import android.view.ViewGroup

import com.heytap.cloud.ui.adapter.holder.OCloudPreferenceHolder

interface PreferenceHolderFactory {
    fun createViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): OCloudPreferenceHolder<*>
}
