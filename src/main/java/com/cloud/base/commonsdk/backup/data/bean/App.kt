/*
 * Wraps one package name; @Keep stops shrinkers renaming this field.
 */
package com.cloud.base.commonsdk.backup.data.bean

import androidx.annotation.Keep

@Keep
data class App(
    val app_packageName: String = ""
)
