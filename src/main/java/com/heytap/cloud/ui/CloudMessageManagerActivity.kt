/*
 * Hosts CloudMessageManagerFragment below a toolbar app bar. onCreate calls initAppBar. That pads
 * the app bar by the status bar height and registers a one-shot layout listener that pads the
 * fragment container by the app bar's measured height. It then places the fragment and applies the
 * large-screen paddings and night colors.
 */
package com.heytap.cloud.ui

import com.heytap.cloud.R

import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.platform.usercenter.tech_support.visit.annotation.VisitPage
import ui.darkmode.DarkModeUtils
import utils.AppResUtils
import com.cloud.base.commonsdk.baseutils.DensityUtils
import utils.ScreenUtils

@VisitPage(ignore = true)
class CloudMessageManagerActivity : CloudBaseActivity() {


    private var mContentFl: FrameLayout? = null

    private fun initFragment() {
        // mContentFl must be set here, before applyDarkModePadding and the layout listener use it.
        mContentFl = findViewById(R.id.map_container)
        // commitAllowingStateLoss does not throw if the state was already saved, but the
        // transaction can then be lost on restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.map_container, CloudMessageManagerFragment()).commitAllowingStateLoss()
    }

    private fun initAppBar() {
        val mAppBarLayout = findViewById<AppBarLayout>(R.id.appBar)
        mAppBarLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0)
        mAppBarLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Runs at the first layout pass, after applyDarkModePadding. Its padding, equal to
                // the app bar's measured height, is therefore what the container keeps.
                var height = mAppBarLayout.measuredHeight
                mContentFl?.setPadding(0, height, 0, 0)
                // Removed after the first call so later layouts do not reset the container
                // padding.
                mAppBarLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

        })
        initFragment()
        applyDarkModePadding(mAppBarLayout)
    }

    /**
     * Acts only on large screens: night mode sets the list background color on the app bar and
     * container, and the paddings and decor adaptation apply in either mode.
     */
    private fun applyDarkModePadding(appBarLayout: AppBarLayout) {
        val configuration = resources.configuration
        if (ScreenUtils.isLargeScreen(configuration)) {
            val isNight = DarkModeUtils.isNightMode(this)
            if (isNight) {
                val contentView = appBarLayout
                contentView.setBackgroundColor(AppResUtils.getColor(com.heytap.cloud.R.color.nx_list_app_bg))
                mContentFl?.setBackgroundColor(AppResUtils.getColor(com.heytap.cloud.R.color.nx_list_app_bg))
            }
            appBarLayout.setPadding(0, DensityUtils.dp2px(16f), 0, 0)
            ScreenUtils.adaptDecorView(window.decorView, this)
            mContentFl?.setPadding(0, DensityUtils.dp2px(62f), 0, 0)
        }
    }

    override fun getNearToolbar(): COUIToolbar {
        return findViewById(R.id.toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initAppBar()
    }

    override fun getLayoutResId(): Int {
        return R.layout.cloud_activity_message_manager
    }

    override fun getTitleResId(): Int {
        return R.string.cloud_message_manager
    }
}
