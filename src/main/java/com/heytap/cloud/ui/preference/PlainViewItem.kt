package com.heytap.cloud.ui.preference

import android.view.View

/**
 * just view item
 */
open class PlainViewItem(
    private val view: View,
    private val position: Int
) : PreferenceItem
