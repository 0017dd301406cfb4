/*
 * Selection modes that decide how ApkSelectionConfig reads its exclusion list.
 */
package com.cloud.base.commonsdk.backup.data.bean.apkselection

import androidx.annotation.Keep

@Keep
enum class ApkSelectionConfigStatus {
    SELECT_NONE,
    SELECT_SOME,
    SELECT_ALL,
}
