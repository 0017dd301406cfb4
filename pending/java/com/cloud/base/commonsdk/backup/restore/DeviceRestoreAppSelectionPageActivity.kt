/*
 * Hosts the preference page where the user picks which apps to restore from a backup packet, and
 * returns the choice to its caller as the packages left unchecked plus the total size of the
 * checked apps. The fragment is built lazily from the launching intent's extras. setupUi then
 * subscribes to the fragment's load and selection events to drive the confirm button and the
 * bottom bar. Confirming and pressing back both compute the same result and set it with RESULT_OK.
 * The same aggregation also survives recreation through the saved instance state.
 */
package com.cloud.base.commonsdk.backup.restore

import com.heytap.cloud.R

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.util.Consumer
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.toolbar.COUIToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.heytap.cloud.privacy.BasePreferenceFragment
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity
import com.heytap.cloud.ui.utils.CloudDimenUtil
import qh.AccessModeHelper
import vm.SingleClickListener

@Route(path = "/backup/DeviceRestoreAppSelectionPageActivity")
class DeviceRestoreAppSelectionPageActivity : BaseSupportPreferenceActivity() {

    companion object {
    }

    private var fragment: DeviceRestoreAppSelectionPageFragment? = null
    /**
     * Resolved on first access, so it must not be touched before the content view exists.
     */
    private val mConfirmView: COUIButton by lazy {
        findViewById(R.id.confirm_button)
    }

    private val mBottomLayout: LinearLayoutCompat by lazy {
        findViewById(R.id.bottom_button_container)
    }

    override fun getToolbar(): COUIToolbar {
        return findViewById(R.id.coui_toolbar)
    }

    override fun initView() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.preference_header_layout
    }

    override fun getPreferenceFragment(): BasePreferenceFragment {
        // Created once and cached. Later calls return the same instance, whose arguments copy the
        // launching intent's extras; a missing select_list_size becomes -1.
        if (fragment == null) {
            fragment = DeviceRestoreAppSelectionPageFragment(this).apply {
                arguments = Bundle().apply {
                    putString("packet_id", intent.getStringExtra("packet_id"))
                    putStringArrayList("unselect_pkg_list", intent.getStringArrayListExtra("unselect_pkg_list"))
                    putLong("select_list_size", intent.getLongExtra("select_list_size", -1L))
                }
            }
        }
        return fragment!!
    }

    override fun isAccessMode(): Boolean {
        return AccessModeHelper.isAccessMode(this)
    }

    private fun initGestureBarHeightLayout() {
        // The padding base is read once here, so each gesture bar callback sets the bottom padding
        // to the base plus the new height instead of adding to the previous value. For example,
        // with a base of 0 and callbacks of 48 then 60, the padding ends at 60, not 108.
        val rootView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        val originalBottomPadding = rootView.paddingBottom
        // Adds the gesture bar height to the bottom padding unless in access mode
        CloudDimenUtil.observeGestureBarHeight(rootView, Consumer { integer: Int ->
            val bottomPadding =
                if (AccessModeHelper.isAccessMode(mContext)) {
                    originalBottomPadding
                } else {
                    originalBottomPadding + integer
                }
            rootView.setPadding(
                rootView.paddingLeft,
                rootView.paddingTop,
                rootView.paddingRight,
                bottomPadding
            )
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-reads the dimension so the button width follows the resources chosen for the new
        // configuration.
        val layoutParams = mConfirmView.layoutParams
        layoutParams.width = resources.getDimensionPixelOffset(R.dimen.si_down_button_width)
        mConfirmView.layoutParams = layoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved values overwrite the fragment's intent-derived arguments. If the fragment is still
        // null here, they are dropped. The select_list_size lambda always runs, writing -1 when
        // nothing was saved.
        if (savedInstanceState != null) {
            savedInstanceState.getStringArrayList("unselect_pkg_list")?.let {
                fragment?.arguments?.putStringArrayList("unselect_pkg_list", it)
            }
            savedInstanceState.getLong("select_list_size", -1).let {
                fragment?.arguments?.putLong("select_list_size", it)
            }
        }
        setupUi()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val unselectedList = arrayListOf<String>()
        var selectSize = 0L
        // An empty list means nothing was shown to change, so the arguments pass through unchanged
        // rather than saving an empty list and a size of 0.
        if (fragment!!.getAppList().none()) {
            // Nothing loaded yet, so the current arguments are kept.
            outState.putStringArrayList("unselect_pkg_list", fragment!!.arguments?.getStringArrayList("unselect_pkg_list"))
            outState.putLong("select_list_size", fragment!!.arguments?.getLong("select_list_size", -1L) ?: -1L)
            return
        }
        // Checked apps add their size and unchecked apps contribute their package. For example, A
        // (checked, 100), B (unchecked) and C (checked, 50) give [B] and 150.
        fragment!!.getAppList().forEach {
            if (it.isChecked) {
                selectSize += it.appSize
            } else {
                unselectedList.add(it.pkg)
            }
        }
        outState.putStringArrayList("unselect_pkg_list", unselectedList)
        outState.putLong("select_list_size", selectSize)
    }

    private fun setupUi() {
        setTitle(R.string.backup_recovery_app_select_title)
        initGestureBarHeightLayout()
        initToolbar(null)
        // The bottom bar stays hidden until onListReady fires.
        mBottomLayout.visibility = View.GONE
        // The confirm button is disabled while loading or after a failure, and re-evaluated once
        // the list is ready and after each toggle.
        fragment!!.setListener(object : DeviceRestoreAppSelectionPageFragment.SelectionListener {
            override fun onSelectionChanged() {
                updateConfirmButton()
            }

            override fun onLoadStarted() {
                mConfirmView.isEnabled = false
            }

            override fun onLoadFailed() {
                mConfirmView.isEnabled = false
            }

            override fun onListReady() {
                hideLoading()
                mBottomLayout.visibility = View.VISIBLE
                updateConfirmButton()
            }
        })
        mConfirmView.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View?) {
                saveUnselectedResult()
                this@DeviceRestoreAppSelectionPageActivity.finish()
            }
        })
    }

    private fun updateConfirmButton() {
        // Enabled only while at least one app is checked.
        mConfirmView.isEnabled = !fragment!!.isNoneChecked()
    }

    override fun onBackPressed() {
        // Back also delivers RESULT_OK with the current selection, so leaving without confirming
        // still reports it.
        saveUnselectedResult()
        super.onBackPressed()
    }

    private fun saveUnselectedResult() {
        val unselectedList = arrayListOf<String>()
        var selectSize = 0L
        // Same aggregation as onSaveInstanceState, but without the empty-list case: an empty list
        // yields no unselected packages and a size of 0.
        fragment!!.getAppList().forEach {
            if (it.isChecked) {
                selectSize += it.appSize
            } else {
                unselectedList.add(it.pkg)
            }
        }
        Intent().run {
            putStringArrayListExtra("unselect_pkg_list", unselectedList)
            putExtra("select_list_size", selectSize)
            setResult(RESULT_OK, this)
        }
    }
}
