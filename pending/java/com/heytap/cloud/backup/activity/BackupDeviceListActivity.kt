/*
 * Lists the user's cloud backup devices and opens the delete screen for the one tapped. The
 * activity only hosts BackupDeviceListFragment, which gets BackupDeviceViewModel from the activity
 * scope and rebuilds its header and category each time devices() emits. An empty list finishes the
 * activity. viewModel.refresh() runs on every onStart, so the list is reloaded when the user comes
 * back from the delete screen. A tap checks the network, finds the device by its preference key
 * and routes to "/backup/BackupDeviceDeleteActivity" with the device as the "key_device" extra.
 */
package com.heytap.cloud.backup.activity

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import com.heytap.cloud.R
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.garberex.appcompat.preference.COUIPreferenceFragment
import com.garberex.appcompat.toolbar.COUIToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.heytap.cloud.backup.bean.BackupDeviceViewData
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig
import com.heytap.cloud.ui.CloudBaseActivity
import ic.BackupDeviceViewModel
import logging.Logger
import com.heytap.cloud.commonbase.utils.NetworkUtils
import qi.Router
import s2.DividerSpan
import com.heytap.cloud.ui.utils.ToastUtils

@Route(path = "/backup/BackupDeviceListActivity")
class BackupDeviceListActivity : CloudBaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_backup_device_list
    }

    override fun getToolbar(): COUIToolbar {
        return findViewById(R.id.backup_toolbar)
    }

    override fun getTitleResId(): Int {
        return R.string.cloud_home_core_full_backup_v2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initAppBar(findViewById(R.id.backup_appbar), findViewById(R.id.backup_container))
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.backup_container, BackupDeviceListFragment())
            .commitAllowingStateLoss()
    }

    /**
     * This fragment is the click listener for every device row.
     */
    class BackupDeviceListFragment : COUIPreferenceFragment(),
        Preference.OnPreferenceClickListener {
        private val viewModel by lazy {
            ViewModelProvider(
                requireActivity()
            )[BackupDeviceViewModel::class.java]
        }

        private var headerPreference: COUIJumpPreference? = null
        private var category: COUIPreferenceCategory? = null

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.backup_device_list)
        }

        override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
        ) {
            super.onViewCreated(view, savedInstanceState)

            listView.isVerticalScrollBarEnabled = false

            headerPreference = findPreference("key_backup_device_header")
            category = findPreference("key_backup_device_category")
            category?.title = getString(R.string.cloud_zenvevia_device_info)

            // The observer is tied to the view lifecycle, so it is removed when the view is
            // destroyed and added again in the next onViewCreated.
            viewModel.devices().observe(viewLifecycleOwner) {
                if (it.isNotEmpty()) {
                    populateDevices(it)
                } else {
                    requireActivity().finish()
                }
            }
        }

        private fun populateDevices(devices: List<BackupDeviceViewData>) {
            headerPreference?.let {
                // The header total is the sum of every device's size, formatted once. Example:
                // sizes 1024 and 2048 give formatSize(3072).
                val total = BackupRestoreModuleConfig.formatSize(
                    devices.sumOf { devData ->
                        devData.size
                    }
                )
                it.title = getString(R.string.cloud_stroage_core_full_backup_v2, total)
                // devices.size is passed twice: once to pick the plural form and once as the
                // format argument. Three devices use the plural form for 3, with 3 put in the
                // text.
                it.summary = resources.getQuantityString(
                    R.plurals.current_device_backup,
                    devices.size,
                    devices.size
                )
                it.isVisible = true
            }

            category?.let {
                // The category is cleared first, so each emission replaces the rows instead of
                // adding to them.
                it.removeAll()

                devices.forEach { device ->
                    val pref = createDevicePreference(device)
                    pref.onPreferenceClickListener = this
                    it.addPreference(pref)
                }
                it.isVisible = true
            }
        }

        private fun createDevicePreference(
            device: BackupDeviceViewData
        ): Preference {
            val summaryProvider = createSummaryProvider(device)
            val preference = COUIJumpPreference(context)
            // The key has to be device.id, because onPreferenceClick finds the device again with
            // findDevice(preference.key).
            preference.key = device.id
            preference.isPersistent = false
            preference.title = device.name
            preference.summaryProvider = summaryProvider
            preference.icon =
                ContextCompat.getDrawable(
                    preference.context,
                    device.iconRes
                )
            preference.onPreferenceClickListener = this

            return preference
        }

        /**
         * The summary is built when the preference asks for it, not stored once, so each request
         * runs buildSummary again.
         */
        private fun createSummaryProvider(data: BackupDeviceViewData): Preference.SummaryProvider<Preference> {
            return Preference.SummaryProvider { preference ->
                buildSummary(data, this, preference)
            }
        }

        override fun onPreferenceClick(preference: Preference): Boolean {
            // Both early exits return false and do not navigate. Navigation happens only when the
            // network is up and the key matches a device in the view model.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show(context, R.string.full_backup_err_no_network)
                return false
            }
            val devKey = preference.key
            val deviceData = viewModel.findDevice(devKey)
            if (deviceData == null) {
                Logger.log(
                    "BackupDeviceListFragment",
                    "onPreferenceClick device is null"
                )
                return false
            }

            Router
                .get()
                .build("/backup/BackupDeviceDeleteActivity")
                .withParcelable("key_device", deviceData)
                .navigate(requireActivity())
            // onDeviceSelected is called after the navigation request has been made.
            viewModel.onDeviceSelected(deviceData)
            return true
        }

        override fun onStart() {
            super.onStart()
            // This reloads the shared list each time the fragment starts, including the return
            // from the delete screen.
            viewModel.refresh()
        }

        companion object {
            /**
             * 生成设备备份信息描述
             */
            private fun buildSummary(
                device: BackupDeviceViewData,
                fragment: BackupDeviceListFragment,
                preference: Preference
            ): CharSequence {
                // For the current user, the size text S becomes S, two spaces, one more space and
                // the current_user label. The DividerSpan covers only the second of the two
                // appended spaces, so the vertical divider is drawn in that one character between
                // the size and the label.
                val size = device.size
                val fmtSize = BackupRestoreModuleConfig.formatSize(size)
                var summary: CharSequence = fmtSize
                if (device.isCurrentUser) { // is current user
                    val builder = SpannableStringBuilder(summary)
                    // 分隔符
                    builder.append("  ")
                    builder.setSpan(
                        DividerSpan(
                            fragment.requireContext(),
                            R.drawable.ic_divider_vertical
                        ),
                        builder.length - 1,
                        builder.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.append(" ")
                    builder.append(fragment.getString(R.string.current_user))
                    summary = builder
                }
                return summary
            }
        }
    }
}
