/*
 * Hosts the multi-device manager screen. It applies the theme and status-bar padding, sets up the
 * toolbar, then takes a MultiDeviceViewModel from ViewModelProvider and observes its device data.
 * Until that data holds a list, the llt_device layout is shown. Once a list arrives, that layout
 * is hidden and a MultiDeviceManagerFragment built from the list replaces the contents of
 * device_fragment. Each onResume also observes the close event, which finishes the activity, and
 * asks the view model to refresh devices, so initViews and initData in onCreate must run first.
 */
package com.heytap.cloud.ui.devicemanager

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.cloud.base.commonsdk.baseutils.DensityUtils
import com.heytap.cloud.R
import com.heytap.nearx.uikit.utils.NearThemeOverlay
import com.heytap.nearx.uikit.widget.NearAppBarLayout
import com.heytap.nearx.uikit.widget.NearToolbar
import theme.ThemeUtils
import logging.Logger
import kc.MultiDeviceViewModel
import com.heytap.cloud.commonbase.utils.StatusBarUtils

class MultiDeviceManagerActivity : AppCompatActivity() {
    private val tag = "MultiDeviceManagerActivity"

    private var toolbar: NearToolbar? = null
    /**
     * The getter is public so the fragment can reach the view model to report clicks; it stays
     * null until initData runs.
     */
    var viewModel: MultiDeviceViewModel? = null
        private set
    private var fragmentContainer: FrameLayout? = null
    private var deviceLayout: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multideviceactivity_layout)
        ThemeUtils.applyTheme(this)
        StatusBarUtils.setStatusBarColor(this, R.color.cloud_home_bg_color, false)
        NearThemeOverlay.getInstance().applyThemeOverlays(this)
        val abl = findViewById<NearAppBarLayout>(R.id.abl)!!
        // The top padding equals the status bar height, which keeps the app bar content below the
        // status bar.
        abl.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0)
        initViews()
        initData()
    }

    private fun initViews() {
        toolbar = findViewById<NearToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        fragmentContainer = findViewById<FrameLayout>(R.id.device_fragment)
        deviceLayout = findViewById<LinearLayout>(R.id.llt_device)
    }

    private fun initData() {
        viewModel = ViewModelProvider(this).get(MultiDeviceViewModel::class.java)
        toolbar?.setNavigationOnClickListener { onBackPressed() }
        // Each emission with a non-null list builds a new fragment, so a refresh rebuilds the
        // whole list; an emission with a null list leaves the current views untouched.
        viewModel?.getDeviceShowData()?.observe(this) {
            if (it.list == null) {
                return@observe
            }
            Logger.debug(tag, "get list ${it.list}")
            deviceLayout?.visibility = View.GONE
            fragmentContainer?.visibility = View.VISIBLE
            // 列表不为空时, 添加fragment
            supportFragmentManager.beginTransaction()
                .replace(R.id.device_fragment, MultiDeviceManagerFragment.create(it.list))
                .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel?.getCloseEvent()?.observe(this) {
            if (it)
                finish()
        }

        // With no data yet, the fallback layout is shown in place of the empty container;
        // refreshDevices is then called on every resume, including a return from the detail
        // screen.
        if (viewModel?.getDeviceShowData()?.value == null) {
            fragmentContainer?.visibility = View.GONE
            deviceLayout?.visibility = View.VISIBLE
        }
        viewModel?.refreshDevices()
    }
}
