/*
 * Hosts the boot-time switch guide screen. On creation it sets the layout, picks the OS16 or
 * below-OS16 guide fragment through BootGuideUtil.checker, and attaches that fragment to the
 * fragment container once. The toolbar arrives through setupToolbar and is handed back by
 * getNearToolbar. Back presses are intercepted so the current fragment can cancel the guide before
 * the default back handling runs.
 */
package com.heytap.cloud.switchguide.activity

import android.os.Bundle
import android.view.View
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloud.R
import com.heytap.cloud.commonbase.utils.BootGuideUtil
import com.heytap.cloud.switchguide.fragment.CloudBootSwitchGuideBaseFragment
import com.heytap.cloud.switchguide.fragment.CloudBootSwitchGuideFragmentBelowOS16
import com.heytap.cloud.switchguide.fragment.CloudBootSwitchGuideFragmentOS16
import com.heytap.cloud.ui.CloudBaseActivity
import ui.toolbar.ToolbarCallback
import kotlin.reflect.KClass

class CloudBootSwitchGuideActivity : CloudBaseActivity(), ToolbarCallback {
    private var toolbar: COUIToolbar? = null

    private var currentFragment: CloudBootSwitchGuideBaseFragment? = null

    companion object {


    }

    override fun isInterceptBackPressed(): Boolean {
        return true
    }


    private fun showFragment(cls: KClass<out CloudBootSwitchGuideBaseFragment>) {
        // The lookup uses the class's qualified name as the tag, so after recreation a fragment
        // restored by the fragment manager is reused rather than added a second time.
        currentFragment = supportFragmentManager.findFragmentByTag(cls.qualifiedName) as? CloudBootSwitchGuideBaseFragment
        if (currentFragment == null) {
            // 添加到activity中
            val fragment = cls.java.getDeclaredConstructor().newInstance()
            currentFragment = fragment
            if (fragment != null) {
                // The activity's intent extras become the fragment's arguments, so the guide reads
                // its launch parameters from there.
                val extra = this.intent.extras
                fragment.arguments = extra
                supportFragmentManager.beginTransaction()
                    .add(
                        R.id.fragment_container,
                        fragment,
                        cls.qualifiedName
                    )
                    .commit()
            }
        }
    }

    private fun initContent() {
        setContentView(R.layout.activity_boot_switch_guide)
        val cls = if (BootGuideUtil.checker.isOs16OrLater()) {
            CloudBootSwitchGuideFragmentOS16::class
        } else {
            CloudBootSwitchGuideFragmentBelowOS16::class
        }
        showFragment(cls)
    }


    override fun getNearToolbar(): COUIToolbar? {
        return toolbar
    }

    override fun bindViews(actionBarView: View, contentView: View) {
        setActionBarAndContentTopPadding(actionBarView, contentView)
    }

    override fun setupToolbar(toolBar: COUIToolbar) {
        toolbar = toolBar
        initToolbar()
        supportActionBar?.title = ""
    }

    override fun needHideNavigationBar(): Boolean {
        return BootGuideUtil.checker.shouldHideNavigationBar(this)
    }
    override fun onBackPressedCompat() {
        // cancelGuide runs before the super call and is skipped when no fragment is attached.
        currentFragment?.cancelGuide()
        super.onBackPressedCompat()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initContent()
    }


}
