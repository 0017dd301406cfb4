/*
 * Lists the backups of one device, whose serial number is read from the launching intent, and
 * opens the detail screen for the backup the user taps. Each resume asks the view model to load
 * the list. Its LiveData then fills the header from the itemType 2 entry and the rows from the
 * itemType 3 entries. Each row carries its BackUpItemInfo in its extras. A tap stores that item in
 * BackUpManager as the current item, which BackUpDetailActivity reads back, so BackUpManager is
 * the state the two screens share.
 */
package com.heytap.cloud.storage.activity

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import com.cloud.base.commonsdk.baseutils.ResourceUtil
import com.cloud.base.commonsdk.baseutils.NetworkUtil
import com.cloud.base.commonsdk.baseutils.ToastUtil2
import com.cloud.base.commonsdk.widget.preference.CloudNearJumpPreference
import com.cloud.base.commonsdk.widget.preference.CloudNearPreference
import com.cloud.base.commonsdk.widget.preference.CloudNearPreferenceCategory
import com.heytap.cloud.privacy.BasePreferenceFragment
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity
import com.heytap.cloud.model.BackUpInfo
import com.heytap.cloud.R
import backup.BackUpManager
import app.support.AppContextHolder
import h4.AppLogger
import tracking.StatisticsReporter
import vb.BackUpInfoViewModel

class BackUpInfoActivity : BaseSupportPreferenceActivity(), Preference.OnPreferenceClickListener {

    companion object BackUpInfoCompanion {
        private const val TAG = "BackUpInfoActivity"
    }

    private var headerPreference: CloudNearPreference? = null
    private var detailGroup: CloudNearPreferenceCategory? = null

    private var viewModel: BackUpInfoViewModel? = null
    private var startTime: Long = 0
    /**
     * Read in initData, null if the extra is absent, and forwarded both to the load request and to
     * the detail screen.
     */
    private var deviceSn: String? = null

    override fun createPreferenceFragment(): BasePreferenceFragment {
        return BasePreferenceFragment(R.xml.cloud_zenvevia_info_prefs, this)
    }

    override fun setupPreferences() {
        initUI()
        initData()
        observeData()
    }

    override fun onResume() {
        super.onResume()
        AppLogger.log(TAG, "onResume     ")
        startTime = System.currentTimeMillis()
        StatisticsReporter.reportInfoPageEnter()
        requestBackupInfo()
    }

    override fun onPause() {
        super.onPause()
        val endTime = System.currentTimeMillis()
        StatisticsReporter.reportInfoPageLeave((endTime - startTime).toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel?.onCleared()
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // The item is read back from the extras that updateBackupItems attached to each row.
        val serializable = preference?.extras?.getSerializable("data") as BackUpInfo.BackUpItemInfo?
        BackUpManager.setCurrentItem(serializable)
        BackUpManager.setOldVersion(serializable?.isOldVersion == true)
        if (!NetworkUtil.isConnected(AppContextHolder.context)) {
            ToastUtil2.show(AppContextHolder.context, getString(R.string.cloud_net_unavailable))
            return false
        }
        StatisticsReporter.reportItemClick()
        openBackupDetail()
        // The click is never reported as consumed, whether or not the detail screen opened.
        return false
    }

    private fun observeData() {
        viewModel?.getDataHolder()?.backupInfoLiveData?.observe(this, Observer { list ->
            AppLogger.log(TAG, "refreshAll   backupInfoLiveData")
            // A list of exactly one entry is treated as empty and the screen finishes. The header
            // and rows are still updated from it below.
            if (list.size == 1) {
                AppLogger.log(TAG, "empty data")
                finish()
            }
            updateHeader(list)
            updateBackupItems(list)
        })
    }

    private fun initUI() {
        headerPreference = findPreferenceByKey("backup_info_header") as CloudNearPreference?
        detailGroup = findPreferenceByKey("backup_info_group") as CloudNearPreferenceCategory?
        title = if (BackUpManager.isNewVersion()) {
            resources.getString(R.string.cloud_new_device)
        } else {
            resources.getString(R.string.cloud_old_device)
        }
    }

    private fun openBackupDetail() {
        val intent = Intent(this, BackUpDetailActivity::class.java)
        intent.putExtra("devicesn", deviceSn)
        startActivity(intent)
    }

    private fun requestBackupInfo() {
        viewModel?.loadBackupInfo(1, deviceSn)
    }

    private fun initData() {
        // Read before the first resume, so requestBackupInfo has the serial number when it runs.
        deviceSn = intent.getStringExtra("devicesn")
        viewModel = ViewModelProvider(this).get(BackUpInfoViewModel::class.java)
    }

    /**
     * 详情列表
     */
    private fun updateBackupItems(list: List<BackUpInfo>) {
        detailGroup?.removeAll()
        val backupItems = list?.filter {
            when (it?.itemType) {
                3 -> true
                else -> false
            }
        }
        // Same visibility rule as the detail screen: hidden only for an empty filtered list,
        // visible if the list is null.
        detailGroup?.isVisible = !(backupItems?.isEmpty() ?: false)
        backupItems?.forEach {
            (it as? BackUpInfo.BackUpItemInfo)?.run {
                val preference = CloudNearJumpPreference(this@BackUpInfoActivity).apply {
                    title = backUpTime
                    // Old-version backups show a fixed label; others show the isAutoBackup text.
                    summary = if (isOldVersion) ResourceUtil.getString(R.string.cloud_bak_is_old_version) else isAutoBackup
                    extras.putSerializable("data", it)
                    onPreferenceClickListener = this@BackUpInfoActivity
                }
                detailGroup?.addPreference(preference)
            }
        }
    }

    /**
     * 头信息
     */
    private fun updateHeader(list: List<BackUpInfo>) {
        val info = list.firstOrNull {
            it != null && it.itemType == 2
        }
        if (info is BackUpInfo.BackUpsHeadInfo) {
            // Copies the activity title chosen in initUI into the header.
            headerPreference?.title = title
            headerPreference?.summary = info.totalSpace
        }
    }
}
