/*
 * Shows the device list passed in by the activity as preference groups. create stores the list in
 * the arguments, and onCreateView reads it back after bindPreferences has found both groups,
 * hidden them and added the footer. Only list entries make a group visible: type 1 shows the other
 * group and sets its title, type 2 adds a clickable device row, and type 3 adds a display-only row
 * to the other group; any other type is ignored. Tapping a device row opens the current-device
 * page or the detail activity, then reports the click through the activity's view model.
 */
package com.heytap.cloud.ui.devicemanager

import ac.ReportUtil
import aa.PageHelper
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceScreen
import com.cloud.base.commonsdk.baseutils.DensityUtils
import com.cloud.base.commonsdk.baseutils.ResourceUtil
import com.cloud.base.commonsdk.widget.preference.CloudNearJumpPreference
import com.cloud.base.commonsdk.widget.preference.CloudNearPreferenceCategory
import com.heytap.cloud.R
import com.heytap.cloud.domain.entity.MultiDeviceManagerBean
import com.heytap.cloud.ui.preference.CloudDeviceFooterPreference
import com.heytap.cloud.widget.CurrentDeviceSpan
import com.heytap.nearx.uikit.fragment.NearPreferenceFragment
import logging.Logger
import java.io.Serializable
import account.LoginManager
import n1.AppRouter

class MultiDeviceManagerFragment : NearPreferenceFragment() {
    /**
     * Empty until loadDevices replaces it with the list from the arguments.
     */
    private var deviceList: List<MultiDeviceManagerBean> = mutableListOf()

    private var currentGroup: CloudNearPreferenceCategory? = null

    private var otherGroup: CloudNearPreferenceCategory? = null

    private var screen: PreferenceScreen? = null

    companion object {
        /**
         * The list is stored under the same key that loadDevices reads, and it must be
         * Serializable at runtime for the cast to succeed.
         */
        fun create(deviceList: List<MultiDeviceManagerBean>): MultiDeviceManagerFragment {
            val bundle = Bundle()
            val fragment = MultiDeviceManagerFragment()
            bundle.putSerializable("device_manager_bean", deviceList as Serializable?)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.fragment_multdevicemanager, rootKey)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Binding runs before loadDevices, so the groups have been found and hidden before any
        // entry makes them visible.
        bindPreferences()
        // Without arguments both groups stay hidden and only the footer is shown.
        if (arguments != null) {
            loadDevices(arguments)
        }
        return view
    }

    private fun bindPreferences() {
        currentGroup = findPreference("devices_group_current")
        otherGroup = findPreference("device_group_other")
        screen = findPreference("device_screen")
        currentGroup?.isVisible = false
        otherGroup?.isVisible = false
        addFooter()
    }

    private fun loadDevices(bundle: Bundle?) {
        deviceList = bundle?.getSerializable("device_manager_bean") as List<MultiDeviceManagerBean>

        Logger.info("MultiDeviceManagerFragment", "initData : ${deviceList.size}")

        // Entries are handled in list order, so rows are appended in that order within each group;
        // if two type 1 entries occur, the later title wins.
        deviceList.forEach {
            when (it.type) {
                1 -> {
                    otherGroup?.isVisible = true
                    otherGroup?.title = it.title
                }

                2 -> {
                    currentGroup?.isVisible = true
                    addDevicePreference(it)
                }

                3 -> {
                    // If the other group was not found, run is skipped and the row is not added.
                    otherGroup?.run {
                        val jumpPreference = CloudNearJumpPreference(requireActivity())
                        jumpPreference.title = it.title
                        jumpPreference.summary = it.subTitle
                        jumpPreference.icon = requireActivity().getDrawable(R.drawable.ic_multidevice_phone)
                        // Not selectable and with no jump target, so this row only displays text,
                        // unlike type 2 rows, which get a click listener.
                        jumpPreference.isSelectable = false
                        jumpPreference.setTitleColor(ResourceUtil.getColor(R.color.nx_dialog_title_color_theme2))
                        jumpPreference.setJump(null)
                        addPreference(jumpPreference)
                    }
                }
            }
        }
    }

    private fun addDevicePreference(bean: MultiDeviceManagerBean) {
        val preference = CloudNearJumpPreference(requireActivity())
        preference.summary = bean.subTitle
        preference.icon = requireActivity().getDrawable(R.drawable.ic_multidevice_phone)
        // A bean with isCurrent true goes to the current group with a labelled title. One with
        // false goes to the other group with its plain title, and that group becomes visible only
        // if a type 1 entry appears.
        if (bean.isCurrent) {
            preference.title = buildCurrentTitle(bean.title)
            currentGroup?.addPreference(preference)
        } else {
            preference.title = bean.title
            otherGroup?.addPreference(preference)
        }

        preference.setOnPreferenceClickListener {
            val bundle = Bundle()
            // The current device is opened through AppRouter and this screen is finished; any
            // other device opens the detail activity with the bean while this screen stays open.
            if (bean.isCurrent) {
                AppRouter.getInstance().openCurrentDevice(activity, bundle)
                requireActivity().finish()
            } else {
                val intent = Intent(activity, MultiDeviceDetailActivity::class.java)
                bundle.putSerializable("bean", bean as Serializable)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            (activity as? MultiDeviceManagerActivity)?.viewModel?.reportDeviceClick(
                bean.title,
                bean.isCurrent
            )
            // Returning true marks the click as handled.
            return@setOnPreferenceClickListener true
        }
    }

    private fun buildCurrentTitle(title: String?): SpannableString {
        val currentLabel = requireActivity().getString(R.string.manual_recovery_current_device)
        // A null title becomes the text "null" in front of the label.
        val text = title + currentLabel
        // The start offset is where the label begins in the joined text. For example, title
        // "Phone" (5 chars) plus a 4-char label gives 9 chars, start 5 and end 9, so the span
        // covers only the label.
        val start = text.length - currentLabel.length
        val length = text.length
        val spannable = SpannableString(text)
        spannable.setSpan(
            CurrentDeviceSpan(
                requireActivity().getColor(R.color.cloud_device_background_current),
                DensityUtils.dp2px(3f),
                requireActivity().getColor(R.color.cloud_device_color_current),
                DensityUtils.dp2px(10f),
                DensityUtils.dp2px(3f),
                currentLabel
            ),
            start,
            length,
            33
        )
        return spannable
    }

    private fun addFooter() {
        val cloudDeviceFooterPreference = CloudDeviceFooterPreference(
            requireActivity()
        ) {
            // Logout runs before the quit event is reported.
            LoginManager.getInstance().logout(requireActivity())
            reportQuitClick()
        }
        cloudDeviceFooterPreference.isEnabled = false

        screen?.addPreference(cloudDeviceFooterPreference)
    }

    private fun reportQuitClick() {
        // The event carries the page source taken from PageHelper at click time.
        ReportUtil.reportEvent(
            "device_quit_btn",
            "device_manage_page",
            "page",
            PageHelper.instance.getPageSource()
        )
    }
}
