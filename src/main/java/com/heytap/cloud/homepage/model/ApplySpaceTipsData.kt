/*
 * List row for an apply-space tip with an icon and optional text; its itemType is
 * TYPE_APPLY_SPACE_TIPS.
 */
package com.heytap.cloud.homepage.model

import com.heytap.cloud.R

data class ApplySpaceTipsData(
    var icon: Int = R.drawable.icon_default_user,
    var des: String? = "",
) : BaseStorageItemData() {
    override val itemType: Int
        get() = BaseStorageItemData.TYPE_APPLY_SPACE_TIPS
}
