/*
 * Shows one backup entry as a preference screen. setData assigns the items list, and its setter
 * calls rebuildList, which walks the items in order and hands each one to a binder chosen by its
 * itemType. Most rows go into a single data category. The package and time preferences are bound
 * in place. Module rows use checkboxes that write their state back into each item's moduleBean.
 * getModuleBeans and isAllUnchecked read that shared state, and SelectionListener reports each
 * change. The preference references come from onCreatePreferences, so binding done before that
 * call finds nulls and does nothing.
 */
package com.cloud.base.commonsdk.backup.restore

import android.os.Bundle
import com.heytap.cloud.R
import com.cloud.base.commonsdk.backup.data.bean.BackupItemData
import com.cloud.base.commonsdk.backup.restore.preference.COUICheckBoxPreference
import com.cloud.base.commonsdk.backup.restore.preference.CloudStatePreference
import com.cloud.base.commonsdk.backup.restore.preference.DeviceBackupListErrorPreference
import com.cloud.base.commonsdk.backup.restore.preference.DeviceBackupListLoadingPreference
import com.cloud.base.commonsdk.backup.restore.preference.DeviceBackupListUpgradePreference
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.heytap.cloud.backup.bean.BackupRestoreModuleBean
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig
import com.heytap.cloud.privacy.BasePreferenceFragment
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity
import hc.ModuleIconProvider
import logging.Logger
import p2.TimeFormatter
import t2.ResourceHelper

class DeviceBackUpListFragment : BasePreferenceFragment {

    companion object {
        private const val TAG = "DeviceBackUpListFragment"
    }

    /**
     * Fires after a checkbox module row has copied its checked state into its bean, so
     * getModuleBeans and isAllUnchecked already reflect the change.
     */
    interface SelectionListener {
        /**
         * 当数据选中发生改变时会回调此接口
         */
        fun onSelectionChanged()
    }

    /**
     * Called from the time row's click handler, which bindTime attaches whatever the package-list
     * size is.
     */
    private var timeListener: TimeClickListener? = null
    private var selectionListener: SelectionListener? = null

    fun interface TimeClickListener {
        /**
         * 点击date-item的回调函数
         */
        fun onTimeClick()
    }

    /**
     * These stay null until onCreatePreferences looks them up by key, and every binder reaches
     * them through safe calls.
     */
    private var packagePreference: COUIPreference? = null
    private var timePreference: COUIPreference? = null
    private var dataCategory: COUIPreferenceCategory? = null
    private var tipsPreference: COUIPreference? = null

    constructor() : super()
    constructor(activity: BaseSupportPreferenceActivity) : super(
        R.xml.device_backup_list_preference, activity,
        true
    )

    private fun showTips() {
        tipsPreference?.isVisible = true
    }

    /**
     * Clears every row already added to the category in the current pass, so items listed before
     * the error item no longer show there.
     */
    private fun showError() {
        dataCategory?.apply {
            removeAll()
            addPreference(DeviceBackupListErrorPreference(context))
        }
    }

    /**
     * The current-device label shows only when isCurDevice is true; otherwise the summary is set
     * to null, which clears any earlier text.
     */
    private fun bindDevicePackage(data: BackupItemData) {
        packagePreference?.apply {
            i(0)
            h(false)
            setIcon(deviceIcon(data.deviceType))
            title = data.deviceModel
            summary = if (data.isCurDevice) getString(R.string.backup_current_device) else null
        }
    }

    /**
     * Unlike showError and showUpgrade, this appends without clearing, so rows bound before it
     * remain.
     */
    private fun showLoading() {
        val preference = DeviceBackupListLoadingPreference(context)
        dataCategory?.addPreference(preference)
    }

    /**
     * Status 0 builds an enabled checkbox row and status 1 a disabled state row with its state
     * hidden. Status 2 builds a disabled row tipped as not supported for restore. Any other status
     * adds nothing, so the common setup below is skipped. Each row is added to the category before
     * its fields are set.
     */
    private fun bindModule(data: BackupItemData) {
        data.moduleBean.apply moduleBean@{
            val preference: COUIPreference?
            when (this.status) {
                0 -> {
                    preference = COUICheckBoxPreference(context).apply {
                        dataCategory?.addPreference(this)
                        isChecked = this@moduleBean.isCheck
                        setOnPreferenceClickListener {
                            // Copies the checkbox's current state into the bean before notifying,
                            // so listeners read the updated value.
                            this@moduleBean.isCheck = isChecked
                            selectionListener?.onSelectionChanged()
                            true
                        }
                    }
                }
                1 -> {
                    preference = CloudStatePreference(context).apply {
                        dataCategory?.addPreference(this)
                        isEnabled = false
                        updateStateVisibility(false)
                    }
                }
                2 -> {
                    preference = CloudStatePreference(context).apply {
                        dataCategory?.addPreference(this)
                        isEnabled = false
                        setTipText(ResourceHelper.getString(R.string.system_not_support_restore))
                    }
                }
                else -> {
                    preference = null
                }
            }
            // Fills icon, title and summary for whichever row was built; the summary combines the
            // module name, the item count cast to Int and the size.
            preference?.apply {
                i(0)
                icon = ModuleIconProvider.getIcon(context, this@moduleBean.moduleName)
                title = this@moduleBean.title
                summary = BackupRestoreModuleConfig.getModuleSummary(
                    requireContext(),
                    this@moduleBean.moduleName,
                    this@moduleBean.itemCount.toInt(),
                    this@moduleBean.size
                )
            }
        }
    }

    /**
     * The layout depends on sameDevicePackageListSize. With 1 it calls h(false) and l(null); with
     * 3 it calls h(true) and k with the next-arrow drawable.
     */
    private fun bindTime(data: BackupItemData) {
        timePreference?.apply {
            title = getString(R.string.backup_time)
            m(TimeFormatter.format(data.endTime))
            h(data.sameDevicePackageListSize > 1)
            if (data.sameDevicePackageListSize > 1) {
                k(R.drawable.coui_btn_next)
            } else {
                l(null)
            }
            setOnPreferenceClickListener {
                timeListener?.onTimeClick()
                true
            }
        }
    }

    private fun bindTitle(data: BackupItemData) {
        // Resolves to null while the fragment has no context, which leaves the category without a
        // title.
        dataCategory?.title = context?.getString(data.titleResId)
    }

    private fun showUpgrade() {
        dataCategory?.apply {
            removeAll()
            addPreference(DeviceBackupListUpgradePreference(context))
        }
    }

    /**
     * Type 1 maps to the fold icon and 2 to the pad icon; 0, negative and any other value fall
     * back to the phone icon.
     */
    private fun deviceIcon(type: Int): Int = when (type) {
        1 -> R.drawable.ic_backup_mode_fold
        2 -> R.drawable.ic_backup_mode_pad
        else -> R.drawable.ic_backup_mode_phone
    }

    /**
     * Only reassigning the list triggers a rebuild; mutating the stored list in place does not
     * refresh the screen.
     */
    private var items: MutableList<BackupItemData> = mutableListOf()
        set(value) {
            field = value
            rebuildList()
        }

    /**
     * Tips are hidden at the start of every pass and come back only if an item of type 16 is
     * present. For item types [10, 11, 2, 12, 12], the pass binds the package row, the time row
     * and the category title, then adds two module rows. If a 14 or 15 appears after them, the
     * category rows added so far are removed.
     */
    private fun rebuildList() {
        dataCategory?.removeAll()
        tipsPreference?.isVisible = false
        // 按数据类型绑定对应的条目
        items.forEachIndexed { index, backupItemData ->
            when (getItemTypeAt(index)) {
                10 -> {
                    bindDevicePackage(backupItemData)
                }
                11 -> {
                    bindTime(backupItemData)
                }
                12 -> {
                    bindModule(backupItemData)
                }
                2 -> {
                    bindTitle(backupItemData)
                }
                13 -> {
                    showLoading()
                }
                15 -> {
                    showUpgrade()
                }
                16 -> {
                    showTips()
                }
                14 -> {
                    showError()
                }
                else -> {
                    // Unknown types are logged and skipped, and the rest of the list still binds.
                    Logger.warn(TAG, "未知类型数据：${getItemTypeAt(index)} $backupItemData")
                }
            }
        }
    }

    /**
     * 传递一个列备份数据过来，此处不会在内部对此列表进行拷贝，外部不要再对其进行操作
     */
    fun setData(data: MutableList<BackupItemData>) {
        // Keeps the caller's list instance, so getItemTypeAt and the other readers see later
        // outside edits even though nothing is redrawn.
        items = data
    }

    /**
     * 获取指定位置的item的type
     */
    fun getItemTypeAt(position: Int) = items[position].itemType

    /**
     * 返回当前数据列表的完全拷贝
     */
    fun getDataCopy(): MutableList<BackupItemData> = items.toMutableList()

    /**
     * Returns a new list in item order, but with the same bean objects, so changing isCheck on
     * them changes the fragment's selection state.
     */
    fun getModuleBeans(): MutableList<BackupRestoreModuleBean> =
        items.mapNotNull { if (it.itemType == 12) it.moduleBean else null }
            .toMutableList()

    /**
     * 判断是否是全不选
     */
    fun isAllUnchecked(): Boolean {
        // Returns true for an empty list, for a list with no type-12 items, and for type-12 items
        // whose moduleBean is null.
        return !items.any { it.itemType == 12 && it.moduleBean?.isCheck == true }
    }

    fun setTimeListener(listener: TimeClickListener?) {
        timeListener = listener
    }

    fun setSelectionListener(listener: SelectionListener?) {
        selectionListener = listener
    }

    /**
     * rebuildList runs only from the items setter, so data assigned before these lookups stays
     * unbound after they finish.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        Logger.debug(TAG, "onCreatePreferences $rootKey")
        packagePreference = findPreference("key_preference_backup_item_device_package")
        timePreference = findPreference("key_preference_backup_item_device_time")
        dataCategory = findPreference("key_preference_backup_data_view")
        tipsPreference = findPreference("key_preference_backup_data_view_tips")
    }

}
