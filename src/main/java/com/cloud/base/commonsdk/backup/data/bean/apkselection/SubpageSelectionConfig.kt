/*
 * Decides whether a package counts as checked. The status covers the whole subpage, and
 * unSelectList holds exclusions that only SELECT_SOME uses. A default instance selects everything.
 */
package com.cloud.base.commonsdk.backup.data.bean.apkselection

import androidx.annotation.Keep

@Keep
data class SubpageSelectionConfig(
    val status: SubpageSelectionConfigStatus = SubpageSelectionConfigStatus.SELECT_ALL,
    val unSelectList: List<String> = emptyList()
) {

    fun isChecked(packageName: String): Boolean {
        return when (status) {
            SubpageSelectionConfigStatus.SELECT_ALL -> {
                true
            }

            SubpageSelectionConfigStatus.SELECT_NONE -> {
                false
            }

            SubpageSelectionConfigStatus.SELECT_SOME -> {
                // Partial mode works as an exclusion list, so any package not in the list is
                // checked; with an empty list every package is checked.
                !unSelectList.contains(packageName)
            }
        }
    }
}
