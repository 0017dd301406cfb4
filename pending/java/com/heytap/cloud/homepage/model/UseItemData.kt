/*
 * Holds a generic storage entry with extra data of any type, and with an equality rule that looks
 * at that extra data only through its text form.
 */
package com.heytap.cloud.homepage.model

import com.heytap.cloud.R

data class UseItemData<T>(
    var display: Boolean = false,
    var icon: Int = R.drawable.icon_default_user,
    var title: String? = "",
    var subDes: String? = "",
    var module: String? = "",
    var otherData: T
) : BaseStorageItemData() {
    override fun getItemType(): Int {
        return 3
    }

    // otherData is compared by its string form; the comparison is skipped when either side is null
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null) {
            return false
        }
        val data = this
        val anotherData = other
        if (anotherData !is UseItemData<*>) {
            return false
        }
        // A difference in any one of these five fields makes the items unequal before otherData is
        // looked at.
        if ((
                data.display != anotherData.display ||
                    data.icon != anotherData.icon ||
                    data.title != anotherData.title ||
                    data.subDes != anotherData.subDes
                ) ||
            data.module != anotherData.module
        ) {
            return false
        }

        val otherData = data.otherData
        val anotherOtherData = anotherData.otherData

        // So an item whose otherData is null equals any item whose other five fields match,
        // whatever that item holds.
        if (otherData == null || anotherOtherData == null) {
            return true
        }

        // For example, listOf(1, 2) and mutableListOf(1, 2) both print as "[1, 2]" and so match
        // here.
        return otherData.toString() == anotherOtherData.toString()
    }
}
