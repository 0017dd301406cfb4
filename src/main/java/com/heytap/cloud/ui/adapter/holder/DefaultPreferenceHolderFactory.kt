/*
 * Picks the holder class for a view type, which the adapter takes from the entity's itemId. The
 * jump, switch, category and footer styles each get their own holder, and any other value falls
 * back to ODalraNiaPreferenceHolder.
 */
package com.heytap.cloud.ui.adapter.holder

import android.view.ViewGroup
import com.heytap.cloud.ui.preference.OCloudPreferenceStyle
import com.heytap.cloud.ui.preference.PreferenceHolderFactory

/**
 * 基础控件创建工厂
 *
 */
open class DefaultPreferenceHolderFactory : PreferenceHolderFactory {
    override fun createViewHolder(parent: ViewGroup, viewType: Int): OCloudPreferenceHolder<*> {
        return when (viewType) {
            OCloudPreferenceStyle.JUMP.value -> OCloudJumpPreferenceHolder(parent)
            OCloudPreferenceStyle.SWITCH.value -> OPeldaVanPreferenceHolder(parent)
            OCloudPreferenceStyle.CATEGORY.value -> OCloudCategoryPreferenceHolder(parent)
            OCloudPreferenceStyle.FOOTER.value -> OCloudFooterPreferenceHolder(parent)
            else -> ODalraNiaPreferenceHolder(parent)
        }
    }
}
