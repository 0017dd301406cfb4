/*
 * Base activity for backup preference screens: it sets a shared layout, binds the list and
 * container views, tints the navigation bar and lets subclasses add a panel. onCreate runs
 * setupViews and then initAfterDeferred, either right away or inside runDeferred when
 * useDeferredInit returns true, which it does by default. Subclasses that override setupViews must
 * call super, because it is marked CallSuper.
 */
package com.heytap.cloud.backup.activity

import com.heytap.cloud.R

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloud.privacy.CloudPrivacyAgreementActivity
import xm.SystemBarColorUtil

abstract class CloudBaseBackupPreferenceActivity : CloudPrivacyAgreementActivity() {
    /**
     * Resolved on first read and cached after that; the first read happens in setupViews, after
     * the layout exists.
     */
    private val panelContainer by lazy {
        findViewById<ViewGroup>(R.id.panel_container)
    }

    override fun createToolbar(): COUIToolbar {
        return findViewById<View>(R.id.toolbar) as COUIToolbar
    }

    @CallSuper
    protected open fun setupViews(savedInstanceState: Bundle?) {
        bindContentViews(findViewById(R.id.main_list), findViewById(R.id.main_layout_container))
        window?.let {
            it.navigationBarColor = SystemBarColorUtil.getNavigationBarColor(this)
        }
        onCreatePanel(getPanelContainerView())
    }

    protected open fun onCreatePanel(parent: ViewGroup): View? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 延迟初始化
        if (useDeferredInit()) {
            // Both steps stay in one deferred block, so initAfterDeferred always runs after
            // setupViews has bound the views.
            runDeferred {
                setupViews(savedInstanceState)
                initAfterDeferred(savedInstanceState)
            }
        } else {
            setupViews(savedInstanceState)
            initAfterDeferred(savedInstanceState)
        }
    }

    protected open fun initAfterDeferred(savedInstanceState: Bundle?) {}

    private fun getPanelContainerView(): ViewGroup = panelContainer

    override fun useDeferredInit(): Boolean = true

    override fun getLayoutResId(): Int {
        return R.layout.panel_base_activity_main
    }
}
