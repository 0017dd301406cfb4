/*
 * Sets the picture a COUIEmptyStateView shows. Every public method ends in apply, which sets the
 * image and turns on autoplay; the adjust variants also centre the view first. initEmptyView,
 * initErrorView, adjustLayout and configure are plain aliases, so changing one style changes each
 * of its aliases too.
 */
package com.heytap.cloud.ui.utils

import android.view.Gravity
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.heytap.cloud.R

/**
 * The picture an empty-state view shows for each page state (no content, load error, offline,
 * signed out), and its placement.
 */
object LoadingViewHelper {

    private fun apply(view: COUIEmptyStateView?, imageRes: Int) {
        // A null view is ignored, so callers may pass a view that is missing.
        view ?: return
        view.setImageRes(imageRes)
        view.setAutoPlay(true)
    }

    @JvmStatic
    fun applyDefaultStyle(view: COUIEmptyStateView?) = apply(view, R.drawable.cloud_empty_state_no_content)

    @JvmStatic
    fun applyErrorStyle(view: COUIEmptyStateView?) = apply(view, R.drawable.cloud_empty_state_error)

    @JvmStatic
    fun applyNoNetworkStyle(view: COUIEmptyStateView?) = apply(view, R.drawable.cloud_empty_state_no_network)

    @JvmStatic
    fun applyUnloggedStyle(view: COUIEmptyStateView?) = apply(view, R.drawable.cloud_empty_state_unlogged)

    @JvmStatic
    fun initEmptyView(view: COUIEmptyStateView?) = applyDefaultStyle(view)

    @JvmStatic
    fun initErrorView(view: COUIEmptyStateView?) = applyErrorStyle(view)

    /** Centred in its space, with the no-content picture. */
    @JvmStatic
    fun adjustEmptyStateView(view: COUIEmptyStateView?) {
        // Returns before setting gravity; applyDefaultStyle would skip a null view on its own.
        view ?: return
        view.gravity = Gravity.CENTER
        applyDefaultStyle(view)
    }

    @JvmStatic
    fun adjustLayout(view: COUIEmptyStateView?) = adjustEmptyStateView(view)

    @JvmStatic
    fun configure(view: COUIEmptyStateView?) = adjustEmptyStateView(view)
}
