package com.heytap.cloud.ui.preference

import android.view.View

/**
 * item view with position
 */
open class PositionedViewItem(
    val view: View,
    //item position
    val position: Int
) : PreferenceItem
