/*
 * Base screen that hosts one fragment in a fixed container under a toolbar and drives a shared
 * view model. onCreate obtains the view model, restores or creates the fragment, and pads the
 * content below the app bar. It then starts the model's default launch. Later intents are
 * forwarded to the model's worker launch. Subclasses supply the fragment by overriding
 * createFragment.
 */
package com.heytap.cloud.ui.base

import com.heytap.cloud.R

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloud.ui.CloudBaseActivity
import com.heytap.cloud.vm.BaseLayoutViewModel

/**
 *
 * @Description:云空间内部界面基类
 *
 */

abstract class BaseLayoutActivity : CloudBaseActivity() {
    private val TAG = "BaseLayoutActivity"

    private var viewModel: BaseLayoutViewModel? = null
    private var currentFragment: Fragment? = null
    lateinit var frameLayout: FrameLayout

    /**
     * Returning null leaves the container empty.
     */
    protected open fun createFragment(): Fragment? = null

    override fun getLayoutResId(): Int = R.layout.activity_base_layout

    override fun getNearToolbar(): COUIToolbar =
        findViewById<COUIToolbar>(R.id.toolbar)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[BaseLayoutViewModel::class.java]
        initFragmentContainer()
        viewModel?.launchDefault(applicationContext)
    }

    private fun initFragmentContainer() {
        frameLayout = findViewById<FrameLayout>(R.id.fragment)!!
        // Looking in the container first keeps a fragment restored after recreation instead of
        // adding a second one.
        currentFragment = supportFragmentManager.findFragmentById(R.id.fragment)
            ?: createFragment()?.also {
            // Runs only when no fragment was restored into the container.
            supportFragmentManager.beginTransaction().replace(
                R.id.fragment, it
            ).commit()
        }
        addFrameLayout(frameLayout)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Receives the application context rather than the activity.
        viewModel?.launchOnWorker(applicationContext, intent)
    }

    private fun addFrameLayout(layout: FrameLayout) {
        setActionBarAndContentTopPadding(findViewById(R.id.app_bar_layout), layout)
    }
}
