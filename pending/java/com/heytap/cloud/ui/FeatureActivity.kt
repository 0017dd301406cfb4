/*
 * Hosts FeatureFragment inside BaseLayoutActivity. On large screens only, it adjusts the app bar
 * and the content container around the status bar. onCreate looks up the app bar before
 * applyDarkModeLayout runs, because the layout changes use it.
 */
package com.heytap.cloud.ui

import com.heytap.cloud.R

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.heytap.cloud.ui.base.BaseLayoutActivity
import ui.darkmode.DarkModeUtils
import utils.AppResUtils
import com.cloud.base.commonsdk.baseutils.DensityUtils
import utils.ScreenUtils

@Route(path = "/profile/FeatureActivity")
class FeatureActivity : BaseLayoutActivity() {
    /**
     * Null until onCreate looks it up, and null if the layout has no view with that id. Every use
     * here is null-safe.
     */
    private var appBarLayout: AppBarLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appBarLayout = findViewById<AppBarLayout?>(R.id.app_bar_layout)
        applyDarkModeLayout()
    }

    private fun applyDarkModeLayout() {
        val config = resources.configuration
        // On other screens nothing is changed, so the base layout keeps its own padding and
        // colors.
        if (ScreenUtils.isLargeScreen(config)) {
            if (DarkModeUtils.getDarkModeStatus()) {
                appBarLayout?.setBackgroundColor(AppResUtils.getColor(R.color.coui_component_screen_bg))
            }
            appBarLayout?.setPadding(0, DensityUtils.dp2px(16.0f), 0, 0)

            val decorView = getWindow().decorView
            ScreenUtils.adaptStatusBar(decorView, this)
            mFrameLayout.setPadding(0, DensityUtils.dp2px(62.0f), 0, 0)
        }
    }

    /**
     * Each call returns a new FeatureFragment instance.
     */
    override fun createFragment(): Fragment {
        return FeatureFragment()
    }
}
