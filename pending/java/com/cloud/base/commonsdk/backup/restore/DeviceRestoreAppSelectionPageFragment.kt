/*
 * Shows one checkbox row per restorable app in a backup packet and reports loading, failure,
 * readiness and each toggle to a single listener. It asks the view model for the app list of the
 * packet_id argument and observes its LiveData streams. When the list arrives, apps named in the
 * unselect_pkg_list argument are unchecked, and the rows are rebuilt with each package name as the
 * row key. That key lets later icon results find their row.
 */
package com.cloud.base.commonsdk.backup.restore

import com.heytap.cloud.R

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.cloud.base.commonsdk.backup.data.bean.RestoreAppUiBean
import com.cloud.base.commonsdk.backup.restore.preference.DeviceBackupListErrorPreference
import com.cloud.base.commonsdk.backup.restore.viewmodel.RecoveryAppSelectionViewModel
import com.heytap.cloud.backup.preference.AppSelectRestoreOptCheckBoxPreference
import com.heytap.cloud.backup.preference.BackupPagerHeaderPreference
import com.heytap.cloud.privacy.BasePreferenceFragment
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity
import com.heytap.cloud.backuprestore.log.BackupLogger
import com.heytap.cloud.ui.preference.CloudFirstPreferenceCategory
import com.heytap.cloud.ui.utils.CloudDimenUtil
import logging.Logger
import jf.AppStoreHelper
import q3.SizeFormatter
import com.cloud.base.commonsdk.baseutils.ToastUtil

class DeviceRestoreAppSelectionPageFragment : BasePreferenceFragment {

    /**
     * The no-argument constructor is kept because Android re-creates fragments through it.
     */
    constructor() : super()

    constructor(activity: BaseSupportPreferenceActivity) : super(R.xml.device_restore_app_list, activity)

    companion object {
        private const val TAG = "DeviceRestoreAppSelectionPageFragment"
    }


    interface SelectionListener {
        fun onSelectionChanged()
        fun onLoadStarted()
        fun onLoadFailed()
        fun onListReady()
    }

    private var category: CloudFirstPreferenceCategory? = null
    private var headerPreference: BackupPagerHeaderPreference? = null
    private val viewModel: RecoveryAppSelectionViewModel by lazy {
        ViewModelProvider(this)[RecoveryAppSelectionViewModel::class.java]
    }

    private var appList: List<RestoreAppUiBean> = emptyList()

    private var listener: SelectionListener? = null


    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        Logger.log(TAG, "onCreatePreferences $rootKey")
        // The list category gets 16dp of top padding, or 24dp when the app-store tip header is
        // shown.
        category =
            findPreference<CloudFirstPreferenceCategory>("key_preference_restore_app_list")
                ?.apply {
                    setTopPadding(CloudDimenUtil.getDimensionPixelSize(R.dimen.dp_16))
                }
        headerPreference =
            findPreference<BackupPagerHeaderPreference>("key_restore_app_tips")?.apply {
                isVisible = false
            }
        headerPreference?.takeIf { AppStoreHelper.isAvailable() }?.let {
            category?.setTopPadding(CloudDimenUtil.getDimensionPixelSize(R.dimen.dp_24))
            it.isVisible = true
            it.summary = getString(R.string.recovery_app_list_tips)
            it.setTopPadding((CloudDimenUtil.getDimensionPixelSize(R.dimen.dp_24)))
        }
        initData()
        observeViewModel()
    }

    private fun initData() {
        // A missing packet id is requested as an empty string.
        val packetId = arguments?.getString("packet_id") ?: ""
        BackupLogger.log(TAG, "initData packetId = $packetId")
        viewModel.requestAppList(packetId)
    }

    private fun observeViewModel() {
        // Each stream is observed with the fragment as lifecycle owner. Events that arrive before
        // setListener are applied to the rows but not forwarded.
        viewModel.loadingState.observe(this) { onLoadingChanged(it) }
        viewModel.toastLiveData.observe(this) { forwardToast(it) }
        viewModel.emptyState.observe(this) { forwardStateChange(it) }
        viewModel.appList.observe(this) { forwardListChange(it) }
        viewModel.iconLiveData.observe(this) { forwardItemUpdate(it) }
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        // Only the start of loading is forwarded; false is ignored.
        if (isLoading) {
            listener?.onLoadStarted()
        }
    }

    private fun forwardToast(message: String) {
        ToastUtil.showToast(requireContext(), message)
    }

    private fun forwardStateChange(isEmpty: Boolean) {
        // Only true swaps the rows for the error item. appList keeps whatever it held before.
        if (isEmpty) {
            showErrorPreference()
            listener?.onLoadFailed()
        }
    }


    private fun forwardListChange(list: List<RestoreAppUiBean>) {
        applyRestoreList(list)
        listener?.onListReady()
    }

    private fun forwardItemUpdate(iconResult: RecoveryAppSelectionViewModel.IconResult) {
        val preference =
            findPreference<AppSelectRestoreOptCheckBoxPreference>(iconResult.appUiBean.pkg)
        preference?.updateIcon(iconResult)
    }


    private fun onItemClicked(itemData: RestoreAppUiBean) {
        // Flips the flag on the bean held in appList, which is what getAppList and isNoneChecked
        // read. The listener then lets the activity re-enable or disable confirm.
        itemData.isChecked = !itemData.isChecked
        listener?.onSelectionChanged()
    }


    fun getAppList(): List<RestoreAppUiBean> {
        return appList
    }

    fun isNoneChecked(): Boolean {
        return appList.none { it.isChecked }
    }

    private fun applyRestoreList(list: List<RestoreAppUiBean>) {
        // Holds the packages to show unchecked. For example, with [a, b, c] delivered and [b]
        // here, b becomes an unchecked copy while a and c keep the view model's flag and stay the
        // same objects.
        val selectedMap = arguments?.getStringArrayList("unselect_pkg_list") ?: ArrayList()
        appList = list.map { item ->
            if (selectedMap.contains(item.pkg)) {
                item.copy(isChecked = false)
            } else {
                item
            }
        }.toList()
        rebuildAppPreferences()
    }

    private fun rebuildAppPreferences() {
        // All rows are removed before re-adding, so a repeated list emission replaces the rows
        // rather than appending to them.
        category?.removeAll()
        appList.forEach { itemData ->
            val itemPref = AppSelectRestoreOptCheckBoxPreference(requireContext())
            itemPref.setIcon(itemData.icon)
            itemPref.setIconType(0)
            itemPref.setTitle(itemData.appName)
            itemPref.summary = SizeFormatter.formatSize(itemData.appSize)
            itemPref.setChecked(itemData.isChecked)
            itemPref.isEnabled = itemData.isEnable
            itemPref.key = itemData.pkg
            itemPref.setOnCheckClickListener {
                onItemClicked(itemData)
            }
            category?.addPreference(itemPref)
        }
    }

    private fun showErrorPreference() {
        category?.run {
            // Replaces every app row with a single error row.
            removeAll()
            addPreference(DeviceBackupListErrorPreference(context))
        }
    }

    fun setListener(listener: SelectionListener?) {
        this.listener = listener
    }
}
