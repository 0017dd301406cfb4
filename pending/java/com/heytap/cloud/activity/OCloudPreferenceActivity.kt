/*
 * Builds preference screens that also go through the privacy agreement flow inherited from
 * CloudPrivacyAgreementActivity. onCreate first builds the layout: the toolbar, the optional
 * bottom panel, the app bar, and, on a fresh start, the fragment from createPreferenceFragment. It
 * then calls loadPreferences, either at once or, when shouldDeferCreate returns true, only inside
 * runAfterPrivacyAgreed. The view model of type T comes from ViewModelProvider using
 * getViewModelClass, is created on first use and reaches subclasses through getViewModel.
 */
package com.heytap.cloud.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.lifecycle.ViewModelProvider
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloud.R
import com.heytap.cloud.privacy.CloudPrivacyAgreementActivity
import com.heytap.cloud.ui.preference.OCloudPreferenceFragment
import com.heytap.cloud.ui.preference.OCloudPreferenceViewModel

abstract class OCloudPreferenceActivity<T: OCloudPreferenceViewModel>: CloudPrivacyAgreementActivity() {

    /**
     * These views are resolved lazily, so they must not be touched before setContentView in
     * setupContent has run.
     */
    private val bottomPanelParent: ViewGroup by lazy { findViewById(R.id.bottom_panel_parent) }
    private val toolbarHolder : COUIToolbar by lazy { findViewById(R.id.preference_toolbar) }
    private val bottomDividerLine: View by lazy { findViewById(R.id.bottom_divider_line) }

    abstract fun createPreferenceFragment(): OCloudPreferenceFragment<T>

    abstract fun getViewModelClass(): Class<T>

    /**
     * The view model is scoped to this activity, so the same instance survives configuration
     * changes.
     */
    private val viewModelHolder: T by lazy {
        ViewModelProvider(this)[getViewModelClass()]
    }

    override fun findToolbar(): COUIToolbar = findViewById(R.id.preference_toolbar)

    protected fun getViewModel(): T {
        return viewModelHolder
    }

    /**
     * A positive layout id wins: it is inflated straight into the panel parent and the
     * getPanelView result goes unused. With neither, the parent stays empty. Only the divider is
     * hidden here; the parent's own visibility is left as the layout sets it.
     */
    private fun initBottomPanel() {
        bottomDividerLine.visibility = View.GONE
        val panelLayoutId = getPanelLayoutId()
        val panelView = getPanelView()
        if (panelLayoutId > 0) {
            LayoutInflater.from(this).inflate(panelLayoutId, bottomPanelParent)
        } else if (null != panelView) {
            bottomPanelParent.addView(panelView)
        }

    }

    protected fun hideBottomPanel() {
        // The visibility check makes repeated hide calls do nothing, and the divider and the panel
        // always change together.
        if (bottomPanelParent.visibility != View.GONE) {
            bottomDividerLine.visibility = View.GONE
            bottomPanelParent.visibility = View.GONE
        }
    }

    protected fun showBottomPanel() {
        if (bottomPanelParent.visibility != View.VISIBLE) {
            bottomDividerLine.visibility = View.VISIBLE
            bottomPanelParent.visibility = View.VISIBLE
        }
    }

    @CallSuper
    protected open fun setupContent(savedInstanceState: Bundle?) {
        setContentView(R.layout.layout_activity_preference)

        initToolbar();
        initBottomPanel()
        setupAppBar(findViewById(R.id.app_bar_layout),
            findViewById(R.id.panel_content))

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would put a duplicate in panel_content.
        if (savedInstanceState == null) {
            val preFragment = createPreferenceFragment()

            supportFragmentManager.beginTransaction()
                .replace(R.id.panel_content, preFragment,
                    preFragment.javaClass.canonicalName)
                .commitAllowingStateLoss()
        }

    }

    @CallSuper
    protected open fun loadPreferences(savedInstanceState: Bundle?) {
        // This runs on every onCreate, including recreation, so the view model is reset each time
        // preferences load.
        viewModelHolder.reset()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupContent(savedInstanceState)
        // setupContent is never deferred: the layout exists before the privacy check, and only the
        // loading waits.
        if (shouldDeferCreate()) {
            runAfterPrivacyAgreed {
                loadPreferences(savedInstanceState)
            }
        } else {
            loadPreferences(savedInstanceState)
        }
    }

    protected open fun getPanelView(): ViewGroup? {
        return null
    }

    protected open fun getPanelLayoutId(): Int = 0

}
