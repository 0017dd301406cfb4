/*
 * Category heading row holding a label; its itemType is always TYPE_CATEGORY.
 */
package com.heytap.cloud.homepage.model

data class CategoryData(
    var category: String = ""
) : BaseStorageItemData() {
    override val itemType: Int
        get() = BaseStorageItemData.TYPE_CATEGORY
}
