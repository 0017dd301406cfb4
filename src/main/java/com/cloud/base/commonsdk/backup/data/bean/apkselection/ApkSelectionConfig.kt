/*
 * Keeps a selection as a mode plus excluded package names, and answers whether one package is
 * selected.
 */
package com.cloud.base.commonsdk.backup.data.bean.apkselection

import androidx.annotation.Keep

@Keep
data class ApkSelectionConfig(
    val status: ApkSelectionConfigStatus = ApkSelectionConfigStatus.SELECT_ALL,
    val unSelectList: List<String> = emptyList()
) {
    fun isChecked(packageName: String): Boolean {
        return when (status) {
            ApkSelectionConfigStatus.SELECT_ALL -> {
                true
            }

            ApkSelectionConfigStatus.SELECT_NONE -> {
                false
            }

            else -> {
                // Only SELECT_SOME gets here, where a package is checked unless it appears in
                // unSelectList.
                !unSelectList.contains(packageName)
            }
        }
    }
}
