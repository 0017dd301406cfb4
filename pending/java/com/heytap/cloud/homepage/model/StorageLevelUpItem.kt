/*
 * Holds one storage list entry: an icon, title texts, a target URL, tracking ids, and an optional
 * tip with its own URL and tracking id.
 */
package com.heytap.cloud.homepage.model

import com.heytap.cloud.R

data class StorageLevelUpItem(
    var icon: Int = R.drawable.ic_cloud_storage_jump,
    var title: String? = "",
    var subTitle: String?,
    var titleTag: String?,
    var url: String?,
    var appType: String?,
    var trackId: String?,
    var tipText: String? = "",
    var tipurl: String? = null,
    var tipTrackId: String? = null,
) : BaseStorageItemData() {
    /**
     * Returns view type 1, unlike the items here that return 3 and 4.
     */
    override fun getItemType(): Int {
        return 1
    }
}
