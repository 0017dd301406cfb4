/*
 * Holds a storage entry that can expand to show a list of per-app summary rows.
 */
package com.heytap.cloud.homepage.model

import com.heytap.cloud.R
import java.io.Serializable

data class UseExpandItemData(
    var display: Boolean = false,
    var icon: Int = R.drawable.icon_default_user,
    var title: String? = "",
    var subDes: String? = "",
    var cloudAppSummary: MutableList<Item> = mutableListOf(),
    var expand: Boolean = false
) : BaseStorageItemData() {
    /**
     * Returns view type 4, which keeps this entry apart from UseItemData (3).
     */
    override fun getItemType(): Int {
        return 4
    }

    /**
     * Each row is Serializable and carries its own jump URL, with canJump set when it can be
     * opened.
     */
    data class Item(
        var title: String? = "",
        var subTitle: String? = "",
        var icon: Int = R.drawable.icon_default_user,
        var jumpUrl: String? = "",
        var name: String? = "",
        var canJump: Boolean = false
    ) : Serializable
}
