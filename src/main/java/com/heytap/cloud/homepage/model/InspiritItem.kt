/*
 * Storage list item of type 7 carrying text, URL and tracking id.
 */
package com.heytap.cloud.homepage.model

data class InspiritItem(var text: String? = "", var url: String? = null, var trackId: String? = null) : BaseStorageItemData(){
    override val itemType: Int
        get() = 7
}
