/*
 * Shows the space detail screen for one cloud module: a header card with usage text, an optional
 * entry that jumps to the module's detail page, and an entry that closes the module's space.
 * onCreatePreferences inflates the XML, looks up each preference by key, wires clicks to this
 * fragment and only then starts observing the view model. A click either jumps through JumpRouter
 * or asks the view model to delete the space. A successful delete greys out the close entry and
 * refetches details, whose result reaches the header through the space-info observer.
 */
package com.heytap.cloud.homepage.fragment

import android.content.res.ColorStateList
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import ah.ModuleSpaceViewState
import com.garberex.appcompat.preference.COUIPreference
import com.heytap.cloud.R
import com.heytap.cloud.homepage.preference.ManageDetailHeaderPreference
import com.heytap.cloud.homepage.viewmodel.CloudModuleSpaceDetailViewModel
import com.heytap.cloud.ui.preference.CloudPreferenceFragment
import cloud.evlato.TrackManager
import router.JumpRouter
import track.TrackEvents

class CloudModuleSpaceDetailFragment : CloudPreferenceFragment(),
    Preference.OnPreferenceClickListener {
    /** 顶部的数据展示卡片 **/
    private val headerKey = "key_manage_detail_header"
    /**
     * Set in onCreatePreferences and stays null if the XML has no preference with this key, in
     * which case every safe call on it is skipped.
     */
    private var headerPreference: ManageDetailHeaderPreference? = null

    /** 底部的操作区域 **/
    // 查看详情区域
    private val viewCategoryKey = "key_view_manage_module_detail_category"
    private var viewCategory: PreferenceCategory? = null
    private val viewDetailKey = "key_view_manage_module_detail"
    private var viewDetailPreference: Preference? = null
    // 关闭云空间
    private val closeCategoryKey = "key_close_manage_module_detail_category"
    private var closeCategory: PreferenceCategory? = null
    private val closeDetailKey = "key_close_manage_module_detail"
    private var closeDetailPreference: COUIPreference? = null

    /**
     * Scoped to the activity, so this fragment shares one view model instance with its host
     * activity, and moduleId, moduleType and jumpBean are read from it.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(CloudModuleSpaceDetailViewModel::class.java)
    }

    /**
     * Observers use the fragment as lifecycle owner and touch the preference fields, so this runs
     * only after those fields are assigned.
     */
    private fun initViewModel() {
        viewModel.getSpaceInfo().observe(this) { viewState ->
            if (viewState is ModuleSpaceViewState.Success) {
                // Only a Success state updates the header; any other state leaves the text already
                // shown.
                headerPreference?.setSpaceFullDesc(viewState.spaceFullDesc, viewModel.moduleId)
            }

        }
        // The category and its entry are toggled together so an empty category header is never
        // left visible.
        viewModel.getJumpVisible().observe(this) { supportJump ->
            viewCategory?.isVisible = supportJump
            viewDetailPreference?.isVisible = supportJump
        }
        // A false value does nothing; only true disables the entry and refreshes the page.
        viewModel.getDeleteAllowed().observe(this) { deleteSuccess ->
            if (deleteSuccess) {
                // 关闭云空间成功，按钮置灰并且刷新页面
                closeDetailPreference?.isEnabled = false
                closeDetailPreference?.setAssignmentColor(ColorStateList.valueOf(resources.getColor(R.color.jump_text_color)))
                // The new result arrives through the getSpaceInfo observer above, which rewrites
                // the header text.
                viewModel.fetchSpaceDetail()
            }
        }
    }
    override fun onCreatePreferences(bundle: Bundle?, s: String?) {
        super.onCreatePreferences(bundle, s)
        // 统计上报
        TrackManager.getInstance().report(TrackEvents.buildModuleDetailExposeEvent(viewModel.moduleId ?: ""))
        // Must run before the findPreference calls, which return null until the hierarchy exists.
        setPreferencesFromResource(R.xml.cloud_preference_manage_detail, s)

        headerPreference = findPreference(headerKey)
        headerPreference?.setProgressVisible(false)
        headerPreference?.setUiType(viewModel.moduleType)

        viewCategory = findPreference(viewCategoryKey)
        viewDetailPreference = findPreference(viewDetailKey) as Preference?
        viewDetailPreference?.onPreferenceClickListener = this
        viewDetailPreference?.apply {
            title = getString(viewModel.moduleType.jumpTitle)
        }

        closeCategory = findPreference(closeCategoryKey)
        closeDetailPreference = findPreference(closeDetailKey) as COUIPreference?
        closeDetailPreference?.onPreferenceClickListener = this
        // Starting colour; after a successful close it is swapped for jump_text_color.
        closeDetailPreference?.setAssignmentColor(ColorStateList.valueOf(resources.getColor(R.color.close_text_color)))

        // Called last so the observers see non-null preference fields when LiveData delivers its
        // current value.
        initViewModel()
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        if (preference == viewDetailPreference) {
            // 统计上报
            TrackManager.getInstance().report(TrackEvents.buildModuleDetailEntryClickEvent(viewModel.moduleId ?: ""))
            JumpRouter.jump(activity, viewModel.jumpBean)
        } else if (preference == closeDetailPreference) {
            // 统计上报
            TrackManager.getInstance().report(TrackEvents.buildModuleCloseClickEvent(viewModel.moduleId ?: ""))
            viewModel.deleteSpace(activity)
        }
        // Returning false for both entries leaves the click unconsumed.
        return false
    }
}
