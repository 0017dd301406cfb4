/*
 * Shows the details of one backup device picked on the device list screen and lets the user delete
 * that device's backup. The activity and its nested fragment get the same BackupDeviceViewModel
 * from the activity-scoped ViewModelProvider, so both share the device list and the selection. The
 * fragment reads the device from the "key_device" intent extra, selects it in the view model,
 * shows a header and a loading row, and then swaps in one row per entry once devices() emits. The
 * bottom delete button checks the network, opens a confirmation dialog, and on confirmation
 * observes deleteResult() to close the screen or report failure.
 */
package com.heytap.cloud.backup.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import com.heytap.cloud.R
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.garberex.appcompat.preference.COUIPreferenceFragment
import com.garberex.appcompat.toolbar.COUIToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.heytap.cloud.backup.bean.BackupDeviceViewData
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig
import com.heytap.cloud.backup.preference.CloudUpgradePreference
import com.heytap.cloud.ui.CloudBaseActivity
import com.heytap.cloud.ui.preference.CloudLoadingPreference
import com.heytap.cloud.ui.preference.CloudPagerFooterPreference
import ic.BackupDeviceViewModel
import app.contract.DialogFactory
import com.heytap.cloud.commonbase.utils.NetworkUtils
import q8.AlertDialogBuilder
import vm.SingleClickListener
import com.heytap.cloud.ui.utils.ToastUtils

/**
 * This path is the one the list screen builds when it opens this activity with a parcelable
 * "key_device" extra.
 */
@Route(path = "/backup/BackupDeviceDeleteActivity")
class BackupDeleteDeviceActivity : CloudBaseActivity() {
    /**
     * The scope is the activity, so BackupDeviceDeleteFragment gets this same instance and its
     * selectDevice and loadDevices calls feed what this class reads.
     */
    private val viewModel by lazy { ViewModelProvider(this)[BackupDeviceViewModel::class.java] }

    /**
     * Both views are looked up lazily on first access, so they can only be used after the layout
     * from getLayoutResId is in place. setupViews runs after super.onCreate and the fragment can
     * hide bottomLayout directly.
     */
    private val bottomLayout by lazy { findViewById<View>(R.id.backup_bottom_layout) }
    private val btnDelete by lazy { findViewById<COUIButton>(R.id.backup_bottom_btn) }

    @SuppressLint("NewApi")
    private fun setupViews() {
        // The layout params object is changed in place, and the inset listener below changes it
        // again.
        val lp = bottomLayout.layoutParams as ConstraintLayout.LayoutParams
        val extraHeight = resources.getDimensionPixelSize(R.dimen.backup_device_delete_height)
        lp.height = extraHeight

        // Grow the bottom bar by the navigation bar inset
        ViewCompat.setOnApplyWindowInsetsListener(bottomLayout) { _, inset ->
            val insets = inset.getInsets(WindowInsetsCompat.Type.navigationBars())
            // The height is rebuilt from the fixed base each time and is not added to the previous
            // value, so repeated inset passes don't grow the bar. Example: a base of 60 px and a
            // 48 px bottom inset give 108 px.
            lp.height = extraHeight + insets.bottom
            // The insets are returned unconsumed, so the bottom layout's children still receive
            // them.
            inset
        }
        bottomLayout.isVisible = true
        btnDelete.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View) {
                // This runs before the network check, so it also happens when the user is offline.
                viewModel.onDeleteClicked()

                if (!NetworkUtils.isNetworkAvailable(applicationContext)) {
                    ToastUtils.show(applicationContext, R.string.full_backup_err_no_network)
                } else {
                    showDeleteDialog()
                }
            }
        })

        // The button is disabled while the shared device list is empty.
        viewModel.devices().observe(this) {
            btnDelete.isEnabled = it.isNotEmpty()
        }
    }

    private fun showDeleteDialog() {
        val title = getString(R.string.backup_storage_delete_dialog_title)
        // This flag only chooses between the two message texts. Both texts are formatted with the
        // selected device's name.
        val hasBackupData = viewModel.hasBackingData()

        val suggestTimes = viewModel.selectedDevice()
        val message = if (hasBackupData) {
            getString(R.string.backup_storage_delete_data_tips_content, suggestTimes?.name)
        } else {
            getString(R.string.backup_storage_delete_tips_content, suggestTimes?.name)
        }
        val builder = AlertDialogBuilder(this)
        val dialog = DialogFactory.create(builder)
        // The dialog is released on every dismissal, whether the user cancelled or confirmed.
        dialog.setOnDismissListener {
            dialog.release()
        }
        // The dialog can't be cancelled, so only its two buttons close it. The negative button
        // clears the deleting flag.
        dialog.setCancelable(false)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(R.string.usage_stats_dialog_cancel) { _: DialogInterface, _: Int ->
                viewModel.setDeleting(false)
            }
            .setPositiveButton(R.string.backup_storage_delete_btn) { di: DialogInterface, _: Int ->
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.show(this, R.string.full_backup_err_no_network)
                    // When offline, the positive handler stops here, before it clears the deleting
                    // flag or starts the delete.
                    return@setPositiveButton
                }
                viewModel.setDeleting(false)
                di.dismiss()
                startDelete()
            }.show()

        // These calls run right after show(). The onCreate check uses the view model's pending
        // state to decide whether to show the dialog again after recreation.
        viewModel.setDeleting(true)
        viewModel.markDialogShown()
    }

    private fun startDelete() {
        // The loading indicator stays up until deleteResult() emits. Success shows a toast and
        // finishes the activity. Failure hides the indicator, shows a toast and leaves the screen
        // open so the user can retry.
        showLoading(false, R.string.backup_setting_manual_delete_running)
        viewModel.deleteResult().observe(this) {
            hideLoading()
            if (it) {
                ToastUtils.show(this, R.string.delete_succeed)
                finish()
            } else {
                ToastUtils.show(this, R.string.delete_fail)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_backup_device_list
    }

    override fun getToolbar(): COUIToolbar {
        return findViewById(R.id.backup_toolbar)
    }

    override fun getTitleResId(): Int {
        return R.string.backup_storage_machine_backup_details_v2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置Collapsing Toolbar
        initAppBar(findViewById(R.id.backup_appbar), findViewById(R.id.backup_container))

        // replace() puts a fresh fragment into the container on every onCreate, including after
        // recreation.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.backup_container, BackupDeviceDeleteFragment())
            .commitAllowingStateLoss()

        setupViews()

        // The dialog is shown again only when the activity is being recreated, the view model
        // reports a pending dialog, and the shared device list already has entries.
        if (savedInstanceState != null && viewModel.isDialogPending() && !viewModel.devices().value.orEmpty().isEmpty()) {
            // Show the pending dialog again after recreation
            showDeleteDialog()
        }
    }

    class BackupDeviceDeleteFragment : COUIPreferenceFragment() {
        private val viewModel by lazy {
            ViewModelProvider(
                requireActivity()
            )[BackupDeviceViewModel::class.java]
        }

        /**
         * These nullable fields come from backup_device_list by key in onViewCreated. Every later
         * use goes through ?. so a missing key just skips that step.
         */
        private var headerPreference: COUIJumpPreference? = null
        private var category: COUIPreferenceCategory? = null
        private var footerPreference: CloudPagerFooterPreference? = null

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
            footerPreference = findPreference("key_backup_device_tips_preference")

            loadDevice()
        }

        /**
         * A missing extra, or any throwable while reading or binding it, finishes the activity.
         * The devices() observer and loadDevices() are still registered after that.
         */
        private fun loadDevice() {
            try {
                val data: BackupDeviceViewData? = requireActivity().intent.getParcelableExtra(
                    "key_device"
                )
                if (data == null) {
                    requireActivity().finish()
                } else {
                    viewModel.selectDevice(data)
                    headerPreference?.let {
                        it.setTitle(data.name)
                        it.setSummary(
                            if (data.isCurrentUser) {
                                getString(R.string.current_user)
                            } else {
                                ""
                            }
                        )
                        it.setIcon(
                            ContextCompat.getDrawable(
                                it.context,
                                data.iconRes
                            )
                        )
                        it.isVisible = true
                    }

                    // This loading row is a placeholder. populateDevices clears the category with
                    // removeAll() and so removes it.
                    val loadingPreference = CloudLoadingPreference(context)
                    loadingPreference.isPersistent = false

                    category?.let {
                        it.title = getString(R.string.backup_storage_data_type)
                        it.isVisible = true
                        it.addPreference(loadingPreference)
                    }
                }
            } catch (e: Throwable) {
                requireActivity().finish()
            }

            // An empty device list closes the screen. Any non-empty list rebuilds the category.
            viewModel.devices().observe(viewLifecycleOwner) {
                if (it.isNotEmpty()) {
                    populateDevices(it)
                } else {
                    requireActivity().finish()
                }
            }

            viewModel.loadDevices()
        }

        private fun populateDevices(devices: List<BackupDeviceViewData>) {
            // The footer is hidden first, so it shows only when at least one entry in the current
            // list has showTips set.
            footerPreference?.isVisible = false
            category?.let {
                it.removeAll()
                // When the list has exactly one entry and that entry needs an upgrade, an upgrade
                // row is shown instead and the host's delete bar is hidden. Two entries, or one
                // that doesn't need an upgrade, take the per-entry path.
                if (devices.size == 1 && devices[0].needUpgrade) {
                    it.addPreference(createUpgradePreference())
                    (activity as BackupDeleteDeviceActivity).bottomLayout.isVisible = false
                } else {
                    for (device in devices) {
                        // An entry with showTips gets no row of its own and only turns on the
                        // shared footer.
                        if (!device.showTips) {
                            val pref = createDevicePreference(device)
                            it.addPreference(pref)
                        } else {
                            showFooter()
                        }
                    }
                }
            }
        }

        private fun showFooter() {
            footerPreference?.isVisible = true
            footerPreference?.setSummary(R.string.backup_restore_device_detail_bot_notice)
        }

        private fun createUpgradePreference(): Preference {
            return CloudUpgradePreference(context)
        }

        private fun createDevicePreference(
            device: BackupDeviceViewData,
        ): Preference {
            val preference = COUIJumpPreference(context)
            // device.id is used here as the key and also as the module id for the status line text
            // and the icon lookup.
            preference.key = device.id
            preference.isPersistent = false
            preference.title = device.name
            preference.summary = device.description
            preference.setStatusLine(
                BackupRestoreModuleConfig.buildModuleDesc(
                    requireContext(),
                    device.id,
                    device.count,
                    device.size
                )
            )
            preference.setStatusLineColor(
                ContextCompat.getColor(
                    preference.context,
                    R.color.cloud_common_black_60
                )
            )
            preference.icon =
                ContextCompat.getDrawable(
                    preference.context,
                    BackupRestoreModuleConfig.getModuleIcon(
                        device.id
                    )
                )
            // The summary is allowed up to 9 lines. The jump arrow is hidden and no click listener
            // is set, so the row only displays information.
            preference.setSummaryMaxLines(9)
            preference.setAssignment(null)
            preference.setJumpArrowVisible(false)

            return preference
        }
    }

    companion object {
    }
}
