/*
 * Shows one device backup packet for restore: a header with the packet date, backup kind, size and
 * a details link, followed by a category of data options the user can choose. A view model shared
 * with the activity supplies the item list, the top tips and a third-party apps summary as
 * LiveData. onCreatePreferences looks up the XML preferences first and only then starts observing.
 * Each non-empty item list rebuilds the data category, sending every item by its itemType to a
 * render method. User actions go back to the host through Callback: checkbox changes and taps on
 * the details text.
 */
package com.cloud.base.commonsdk.backup.restore

import com.heytap.cloud.R

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.preference.Preference
import com.cloud.base.commonsdk.backup.data.bean.BackupItemData
import com.cloud.base.commonsdk.backup.restore.preference.DeviceBackupListErrorPreference
import com.cloud.base.commonsdk.backup.restore.preference.DeviceBackupListLoadingPreference
import com.cloud.base.commonsdk.backup.restore.preference.DeviceBackupListUpgradePreference
import com.cloud.base.commonsdk.backup.restore.viewmodel.RecoveryDevicePackageViewModel
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.garberex.appcompat.preference.COUIPagerFooterPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.heytap.cloud.backup.preference.BackupPacketDetailHeadPreference
import com.heytap.cloud.backup.preference.BackupRestoreOptCheckBoxPreference
import com.heytap.cloud.backup.preference.BackupRestoreOptJumpPreference
import com.heytap.cloud.backup.preference.BackupRestoreOptPreference
import com.heytap.cloud.backup.preference.BackupRestoreOptTipsPreference
import com.heytap.cloud.backup.util.BackupDetailNavigator
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey
import com.heytap.cloud.privacy.BasePreferenceFragment
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity
import com.heytap.cloud.ui.preference.CloudMarqueeTopTipsPreference
import constants.BackupConstants
import factory.PreferenceFactory
import listener.DebouncedClickListener
import h4.AppLogger
import theme.ThemeHelper
import utils.DialogUtils
import utils.FileSizeFormatter
import p2.TimeFormatter

class DeviceRestoreSelectionPageFragment : BasePreferenceFragment {

    constructor() {}
    constructor(activity: BaseSupportPreferenceActivity) : super(R.xml.preferences, activity)


    private var topTipsPreference: CloudMarqueeTopTipsPreference? = null
    private var packetDetailHeadPreference: BackupPacketDetailHeadPreference? = null
    private var headerCategory: COUIPreferenceCategory? = null
    private var dataCategory: COUIPreferenceCategory? = null
    private var footerPreference: COUIPagerFooterPreference? = null
    private var enterId: String? = null
    private var callback: Callback? = null

    /**
     * Scoped to the activity, so this state is shared with the activity's other users and outlives
     * a recreation of this fragment.
     */
    private val viewModel: RecoveryDevicePackageViewModel by activityViewModels()

    /**
     * Clears the category and hides the footer first, so each emission replaces the last
     * rendering. Items are handled in list order, so an error or upgrade item wipes option rows
     * added before it in the same list, while rows after it are still appended. The footer shows
     * again only if the list holds a type 16 item.
     */
    private fun renderItems(items: List<BackupItemData>) {
        dataCategory?.removeAll()
        footerPreference?.isVisible = false
        items.forEach { item ->
            when (item.itemType) {
                2 -> setCategoryTitle(item)

                10 -> bindPacketDetail(item)

                12 -> addOptionPreference(item)

                13 -> {
                    showLoadingState()
                }

                14 -> {
                    showErrorState()
                }

                15 -> {
                    showUpgradeState()
                }

                16 -> {
                    showFooter()
                }

                else -> {
                    AppLogger.warn("DeviceBackUpListFragment", "未知类型数据：${item.itemType} $item")
                }
            }
        }
    }

    private fun showFooter() {
        footerPreference?.isVisible = true
    }

    private fun showErrorState() {
        dataCategory?.run {
            removeAll()
            addPreference(DeviceBackupListErrorPreference(context))
        }
    }

    private fun bindPacketDetail(backupInfo: BackupItemData) {
        // The margin type depends on whether the top tips are visible at bind time; updateTopTips
        // never revisits it.
        headerCategory?.setTopMarginType(if (topTipsPreference?.isVisible == true) 0 else 1)
        packetDetailHeadPreference?.run {
            A(0)
            setCrossAlignLeft(false)

            title = getString(R.string.backup_date_rt, TimeFormatter.formatDate(backupInfo.endTime))

            // Operate type 1 gives the auto-backup summary and 2 the package title; any other
            // value leaves the summary empty.
            summary = when (backupInfo.operateType.toInt()) {
                1 -> {
                    getString(R.string.backup_device_auto_backup_summary)
                }

                2 -> {
                    getString(R.string.backup_device_package_title)
                }

                else -> ""
            }
            setStartText(
                getString(
                    R.string.backup_device_size_rt,
                    FileSizeFormatter.format(backupInfo.packetSize)
                ),
            )

            setEndText(getString(R.string.backup_device_detail_text))

            // Delete is hidden when the theme helper reports the context as restricted, or when
            // the fragment was entered with "clone_phone". Otherwise only its content description
            // is set from isSupportDelete.
            if (!ThemeHelper.isRestricted(requireContext()) && "clone_phone" != enterId) {
                setDeleteContentDescription(backupInfo.isSupportDelete)
            } else {
                setDeleteVisibility(View.GONE)
            }

            setEndTextOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View?) {
                    // callback stays null until setCallback is called, so earlier taps do nothing.
                    callback?.onDetailClick()
                }
            })
        }
    }

    private fun showLoadingState() {
        val loadingPreference = DeviceBackupListLoadingPreference(context)
        dataCategory?.addPreference(loadingPreference)
    }


    private fun addOptionPreference(item: BackupItemData) {
        // The concrete class comes from layoutStyle; the type checks below attach only the
        // behaviour that class supports.
        val preference = PreferenceFactory.create(item.layoutStyle, requireContext())
        preference.title = item.title
        preference.summary = item.summary
        preference.setAssignment(item.assignment)
        preference.setAssignmentColor(item.assignmentTextColor)
        // The key is the item's optId, which the third-party apps observer looks up later.
        preference.key = item.optId
        // An item that supports network recovery but has recoveryState 2 gives true && false, so
        // the row is shown disabled.
        preference.isEnabled = item.isSupportRecoveryFromNet && item.recoveryState != 2

        if (preference is BackupRestoreOptTipsPreference) {
            preference.setTips(item.tips)
        } else if (preference is BackupRestoreOptCheckBoxPreference) {
            preference.setChecked(item.isCheck)
            preference.setOnCheckChangedAction {
                // Writes the new state into the item object itself, so the list held by the view
                // model reflects the selection before the host is told.
                item.isCheck = preference.isChecked
                callback?.onCheckChanged()
            }
        } else if (preference is BackupRestoreOptJumpPreference) {
            preference.setOnPreferenceClickListener {
                BackupDetailNavigator.startDetail(activity, item.packetId, viewModel.getRestoreSource())
                // Returning false reports the click as not handled, so normal preference click
                // handling still runs.
                false
            }
        }
        preference.A(0)
        preference.icon = item.icon
        dataCategory?.addPreference(preference)
    }

    private fun setCategoryTitle(backupInfo: BackupItemData) {
        // If the fragment has no context, the title becomes null.
        dataCategory?.title = context?.getString(backupInfo.titleResId)
    }

    private fun showUpgradeState() {
        dataCategory?.run {
            removeAll()
            addPreference(DeviceBackupListUpgradePreference(context))
        }
    }

    private fun observeViewModel() {
        viewModel.getItemList().observe(this) {
            // Null or empty lists are ignored, so the previous rendering stays on screen.
            if (it?.isNotEmpty() == true) {
                renderItems(it)
            }
        }
        viewModel.getTopTips().observe(this) {
            updateTopTips(it)
        }

        viewModel.getThirdAppItem().observe(this) {
            // Updates only when an option row with that key exists in the current rendering;
            // otherwise nothing changes.
            val findPreference: Preference? = dataCategory?.findPreference(BackupSwitchKey.THIRD_APPS.key)
            findPreference?.summary = it.summary
        }
    }

    private fun updateTopTips(item: BackupItemData) {
        // Tips are only ever made visible here; nothing in this class hides them again.
        topTipsPreference?.setVisible(true)
        topTipsPreference?.setStartIcon(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.coui_preference_ic_warn
            )
        )
        topTipsPreference?.setTipsText(
            item.title
        )
    }

    override fun onCreatePreferences(bundle: Bundle?, str: String?) {
        super.onCreatePreferences(bundle, str)
        AppLogger.debug("DeviceBackUpListFragment", "onCreatePreferences $str")
        // The keys must match those in the preferences XML, or the fields stay null and every
        // later use becomes a silent no-op through the safe calls.
        topTipsPreference = findPreference("key_preference_backup_item_top_tip")
        packetDetailHeadPreference = findPreference("key_preference_backup_item_device_package")
        dataCategory = findPreference("key_preference_backup_data_view")
        dataCategory?.B {
            BackupTrackUtil.trackDataViewClick()
            DialogUtils.show(requireContext(), BackupConstants.DATA_VIEW_TARGET, "")
        }
        footerPreference = findPreference("key_preference_backup_data_view_tips")
        headerCategory = findPreference("key_preference_backup_header_category")
        // Observing starts last so that all preference fields are assigned before any observer
        // renders into them.
        observeViewModel()
    }


    /**
     * Read only in bindPacketDetail, so it must be set before the packet detail item arrives.
     */
    fun setEnterId(enterId: String) {
        this.enterId = enterId
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }


    /**
     * Implemented by the host to react to selection changes and to requests for packet details.
     */
    interface Callback {

        fun onCheckChanged()

        fun onDetailClick()

    }

    companion object {
    }
}
