package com.heytap.cloud.ui.utils

import android.graphics.Color
import android.view.View
import android.view.Window
import androidx.annotation.ColorInt
import androidx.core.view.WindowCompat

/**
 * System bar looks of a window.
 */
object WindowUtils {

    /** @param light true: dark icons on a light navigation bar */
    @JvmStatic
    fun setNavigationBarLightMode(window: Window, light: Boolean) {
        WindowInsetsUtils.getInsetsController2(window).isAppearanceLightNavigationBars = light
    }

    @JvmStatic
    fun setStatusBarColor(window: Window, @ColorInt color: Int) {
        window.statusBarColor = color
    }

    @JvmStatic
    fun applyNavigationBarPadding(window: Window?, view: View?) {
        WindowInsetsUtils.applyNavigationBarPadding(window, view)
    }

    /**
     * Content drawn behind transparent system bars; {@code lightBars} picks dark bar icons.
     */
    @JvmStatic
    fun setupSystemBars(window: Window, lightBars: Boolean) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        val controller = WindowInsetsUtils.getInsetsController2(window)
        controller.isAppearanceLightStatusBars = lightBars
        controller.isAppearanceLightNavigationBars = lightBars
    }
}
