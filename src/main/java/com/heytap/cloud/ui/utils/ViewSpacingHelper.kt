package com.heytap.cloud.ui.utils

import android.content.Context
import android.view.View

/**
 * Keeps a spacer view as tall as the bar it sits under (the page's app bar), so that what is laid
 * out from the spacer on starts below the bar; follows the bar's height as it changes.
 */
class ViewSpacingHelper(private val context: Context) {

    fun attach(bar: View, spacer: View) {
        bar.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
            val params = spacer.layoutParams ?: return@addOnLayoutChangeListener
            val height = bottom - top
            if (params.height != height) {
                params.height = height
                spacer.layoutParams = params
            }
        }
    }
}
