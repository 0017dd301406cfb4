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

    private var divider: View? = null

    /**
     * How far the content has scrolled under the bar the divider belongs to: the divider shows
     * only while that is above 0.
     */
    var offset: Int = 0
        set(value) {
            field = value
            divider?.alpha = if (value > 0) 1f else 0f
        }

    /** Keeps the divider under the bar shown or hidden by offset. */
    fun attachTo(bar: View, divider: View) {
        this.divider = divider
        offset = offset
    }
}
