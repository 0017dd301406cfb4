/*
 * Bottom-space row; its stored type is separate from itemType, which is always TYPE_BOTTOM_SPACE.
 */
package com.heytap.cloud.homepage.model

data class BottomItemData(
    var type: Int
) : BaseStorageItemData() {
    override val itemType: Int
        get() = BaseStorageItemData.TYPE_BOTTOM_SPACE
}
