/*
 * UI data for one restorable app. Only the checked flag is mutable, and both flags default to
 * true.
 */
package com.cloud.base.commonsdk.backup.data.bean

import android.graphics.drawable.Drawable

data class RestoreAppUiBean(
    val pkg: String,
    val icon: Drawable,
    val appName: String,
    val appSize: Long,
    var isChecked: Boolean = true,
    val isEnable: Boolean = true
)
