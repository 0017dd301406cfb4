/*
 * Shows a summary of backed-up device records on a preference screen. It stores a list of
 * BackupItemData, and each refresh clears the device category and walks the list by item type.
 * Every device item goes to the record binder, which renders it under that category, and at the
 * end the device count and summed packet size are written into two summary preferences. The three
 * preferences are looked up in onCreatePreferences; until then they are null and every update on
 * them is skipped.
 */
package com.cloud.base.commonsdk.backup.restore

import android.os.Bundle
import android.view.View
import com.heytap.cloud.R
import com.cloud.base.commonsdk.backup.data.bean.BackupItemData
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.heytap.cloud.commonbase.utils.UnitConversionUtils
import com.heytap.cloud.privacy.BasePreferenceFragment
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity
import backup.homepage.BackupRecordRepository
import utils.CloudLog

internal class BackUpDataRecordFragment : BasePreferenceFragment {
    companion object {
        private const val TAG = "BackUpDataRecordFragment"
    }

    private var deviceNumberPreference: COUIPreference? = null
    private var totalDataSizePreference: COUIPreference? = null
    private var deviceCategory: COUIPreferenceCategory? = null
    /**
     * Renders each device item into the category; while it is unset, devices are still counted and
     * summed but no rows are bound.
     */
    private var recordBinder: BackupRecordRepository? = null
    /**
     * setItems replaces this list as a whole, and every refreshRecords call reads it again in
     * full.
     */
    private val dataItems = mutableListOf<BackupItemData>()

    constructor(activity: BaseSupportPreferenceActivity) : super(R.xml.cloud_zenvevia_device_data_manager_fragment_layout, activity)
    constructor() : super()

    private fun updateDeviceSummary(totalSize: Long, deviceNumber: Int) {
        // Both summaries are shown even when the count is zero; deviceNumber picks the plural form
        // and also fills its placeholder.
        val formattedSize = UnitConversionUtils.formatScaled(totalSize)
        val deviceCountSummary = resources.getQuantityString(R.plurals.cloud_zenvevia_devices_count_summary, deviceNumber, deviceNumber)
        deviceNumberPreference?.run {
            title = deviceCountSummary
            if (!isVisible) {
                isVisible = true
            }
        }
        totalDataSizePreference?.run {
            title = getString(R.string.cloud_zenvevia_total_data_size_title, formattedSize)
            if (!isVisible) {
                isVisible = true
            }
        }
    }

    private fun updateCategoryTitle() {
        deviceCategory?.run {
            title = this@BackUpDataRecordFragment.context?.getString(R.string.cloud_zenvevia_device_info_title)
        }
    }

    private fun getItemTypeAt(index: Int) = dataItems[index].itemType

    private fun removeInitView() {
        CloudLog.debug(TAG, "reMoveInitView")
        // Removes every child bound by an earlier refresh, so old rows are not kept next to the
        // new ones, and then hides the category.
        deviceCategory?.run {
            if (preferenceCount > 0) {
                CloudLog.debug(TAG, "removeInitView initFirstEnterView")
                removeAll()
            }
            if (isVisible) {
                isVisible = false
            }
        }
    }

    /**
     * Makes the fragment's view visible, replaces the stored items with the elements of data and
     * rebuilds the screen from them.
     */
    fun setItems(data: List<BackupItemData>) {
        setViewVisibility(true)
        dataItems.clear()
        dataItems.addAll(data)
        refreshRecords()
    }

    fun refreshRecords() {
        removeInitView()
        var deviceNumber = 0
        var totalSize = 0L  // 存储total data size
        // Example: for items of types 2, 3, 3 whose device items have packet sizes 100 and 250,
        // the title is set once, two rows are bound, and the summary gets deviceNumber 2 and
        // totalSize 350.
        dataItems.forEachIndexed { index, item ->
            // 1: 头部, 2: 分类标题, 3: 设备数据
            when (val itemType = getItemTypeAt(index)) {
                1 -> {
                    CloudLog.warn(TAG, "TYPE_HEADER：$itemType $item")
                }

                3 -> {
                    deviceNumber++
                    totalSize += item.packetSize
                    recordBinder?.bindItem(activity, deviceCategory, item, true)
                }

                2 -> {
                    updateCategoryTitle()
                }

                else -> {
                    CloudLog.warn(TAG, "未知类型数据(unknown type of data)：$itemType $item")
                }
            }
        }
        updateDeviceSummary(totalSize, deviceNumber)
    }

    fun setRecordBinder(binder: BackupRecordRepository) {
        this.recordBinder = binder
    }

    fun setViewVisibility(show: Boolean) {
        // Has no effect before the fragment's view exists, because view is null then.
        view?.run {
            visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        // Runs after the base class has built the screen; a key that is missing from the layout
        // leaves its field null and its updates skipped.
        this.deviceNumberPreference =
            findPreference<COUIPreference>("key_cloud_zenvevia_manage_devices_num")
        this.totalDataSizePreference = findPreference<COUIPreference>("key_preference_backup_manage_devices_total_data_size")
        this.deviceCategory =
            findPreference<COUIPreferenceCategory>("key_backup_device_category")
    }
}
