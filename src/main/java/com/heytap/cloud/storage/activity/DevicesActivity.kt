/*
 * Lists the backed-up devices as preference rows under a header that shows a title and total size,
 * and opens BackUpInfoActivity for the row tapped. setupPreferences finds the header and category,
 * creates the BackUpInfoViewModel and observes its backup info LiveData. Every onResume asks the
 * view model to reload, and each emitted list rewrites the header and rebuilds the rows: items
 * with itemType 0 feed the header and items with itemType 1 become rows. Each row keeps its device
 * serial in its extras under "devicesn", which the click handler reads back and passes on in the
 * intent.
 */
package com.heytap.cloud.storage.activity

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cloud.base.commonsdk.baseutils.DensityUtils
import com.cloud.base.commonsdk.baseutils.NetworkUtil
import com.cloud.base.commonsdk.baseutils.ResourceUtil
import com.cloud.base.commonsdk.baseutils.ToastUtil2
import com.cloud.base.commonsdk.widget.preference.CloudNearJumpPreference
import com.cloud.base.commonsdk.widget.preference.CloudNearPreference
import com.cloud.base.commonsdk.widget.preference.CloudNearPreferenceCategory
import com.heytap.cloud.R
import com.heytap.cloud.privacy.BasePreferenceFragment
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity
import com.heytap.cloud.model.BackUpInfo
import com.heytap.cloud.widget.RoundBackgroundSpan
import backup.BackUpManager
import app.support.AppContextHolder
import h4.AppLogger
import vb.BackUpInfoViewModel

class DevicesActivity : BaseSupportPreferenceActivity(), Preference.OnPreferenceClickListener {

    private var viewModel: BackUpInfoViewModel? = null
    private var headerPreference: CloudNearPreference? = null
    private var devicesCategory: CloudNearPreferenceCategory? = null

    companion object {
        const val TAG = "DevicesActivity"
    }

    /**
     * Order matters: the header and category must be found before any emission writes to them, and
     * the view model must exist before observeBackupInfo, whose safe calls would otherwise
     * register nothing.
     */
    override fun setupPreferences() {
        initPreferences()
        initData()
        observeBackupInfo()
    }

    private fun initPreferences() {
        // Both lookups use nullable casts, so a missing key leaves the field null and later
        // updates skip it through safe calls.
        headerPreference =
            findPreferenceByKey("backup_devices_header") as CloudNearPreference?
        devicesCategory =
            findPreferenceByKey("backup_devices_info") as CloudNearPreferenceCategory?
        val title = if (BackUpManager.isUserSpace()) resources.getString(R.string.user_space) else resources.getString(
            R.string.backup_info
        )
        setTitle(title)
    }

    private fun initData() {
        viewModel = ViewModelProvider(this).get(BackUpInfoViewModel::class.java)
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = RecyclerView.VERTICAL

    }


    private fun observeBackupInfo() {
        // The observer is tied to this activity's lifecycle, so updates arrive only while it is
        // started and stop once it is destroyed.
        viewModel?.getDataHolder()?.backupInfoLiveData?.observe(this) { onBackupInfoChanged(this, it) }
    }

    private fun onBackupInfoChanged(
        activity: DevicesActivity,
        backUpInfoList: List<BackUpInfo?>?
    ) {
        AppLogger.debug(TAG, "refreshAll  backupInfoLiveData ")
        // A list of exactly one item makes the activity finish; with no return here, the header
        // and rows are still updated from that list below.
        if (backUpInfoList?.isNullOrEmpty() == false) {
            if (backUpInfoList.size == 1) {
                AppLogger.debug("BackUpInfoActivity", "empty data")
                activity.finish()
            }
        }
        updateHeader(backUpInfoList!!)
        updateDeviceList(backUpInfoList)
    }

    private fun refreshDevices() {
        viewModel?.loadBackupInfo(0, "")
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // The current device is recorded before the network check, so it is set even when the
        // click is refused as offline. Returning false on both paths leaves the click unconsumed.
        BackUpManager.setCurrentDevice(preference?.extras?.getString("devicesn"))
        if (!NetworkUtil.isConnected(AppContextHolder.context)) {
            ToastUtil2.show(AppContextHolder.context, getString(R.string.cloud_net_error))
            return false
        }
        val deviceSN = preference?.extras?.getString("devicesn")
        openBackUpInfo(deviceSN)
        return false
    }

    private fun openBackUpInfo(deviceSn: String?) {
        var intent = Intent(this, BackUpInfoActivity::class.java)
        intent.putExtra("devicesn", deviceSn);
        startActivity(intent)
    }

    /**
     * Scans for the first item with itemType 0 and stops there; it fills the header only if that
     * item is a DevicesHeadInfo, so a list without one leaves the header unchanged.
     */
    private fun updateHeader(backUpInfoList: List<BackUpInfo?>) {
        for (backUpInfo in backUpInfoList) {
            if (backUpInfo?.itemType == 0) {
                if (backUpInfo is BackUpInfo.DevicesHeadInfo) {
                    headerPreference?.title = backUpInfo.title
                    headerPreference?.summary = backUpInfo.totalSize
                }
                break
            }
        }
    }

    private fun updateDeviceList(backupDataList: List<BackUpInfo?>) {
        // Clearing first keeps repeated emissions from stacking duplicate rows.
        devicesCategory?.removeAll()
        var devicesInfoList: MutableList<BackUpInfo?> = mutableListOf()
        for (backUpInfo in backupDataList) {
            if (backUpInfo?.itemType == 1) {
                devicesInfoList.add(backUpInfo)
            }
        }

        devicesCategory?.isVisible = !devicesInfoList.isNullOrEmpty()


        for (backUpInfo in devicesInfoList) {
            // Only DeviceItemInfo entries among the itemType 1 items get a row; the current
            // device's model gets a highlighted suffix, and other devices show the plain model.
            if (backUpInfo is BackUpInfo.DeviceItemInfo) {
                val pref = CloudNearJumpPreference(this)
                var title: CharSequence? = ""
                if (backUpInfo.isCurDevice) {
                    title = buildCurrentDeviceTitle(backUpInfo.deviceModel)
                } else {
                    title = backUpInfo.deviceModel
                }
                pref.title = title
                pref.summary = backUpInfo.totalSpace
                pref.icon = ResourceUtil.getDrawable(R.drawable.ic_album_bg)
                // The serial stored here is what onPreferenceClick reads back under the same key.
                pref.extras.putString("devicesn", backUpInfo.deviceSn)
                pref.onPreferenceClickListener = this
                devicesCategory?.addPreference(pref)
            }
        }
    }

    /**
     * Appends the current-device label to the model and covers just that label with
     * RoundBackgroundSpan. For a 5-character model and a 4-character label, the text is 9 long and
     * the span runs from 5 to 9, exclusive at both ends.
     */
    private fun buildCurrentDeviceTitle(spaceLabel: String?): CharSequence {
        val curState = getString(R.string.current_device_label)
        val spannableStr = SpannableString(spaceLabel.plus(curState))
        val start = spaceLabel.plus(curState).length - curState.length
        val end = spaceLabel.plus(curState).length
        spannableStr.setSpan(
            RoundBackgroundSpan(
                getColor(R.color.current_phone_bg),
                DensityUtils.dp2px(3f),
                getColor(R.color.current_phone_text),
                DensityUtils.dp2px(10f),
                DensityUtils.dp2px(3f),
                curState
            ),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableStr
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel?.onCleared()
    }

    override fun createPreferenceFragment(): BasePreferenceFragment {
        return BasePreferenceFragment(R.xml.cloud_zenvevia_devices_preference, this)
    }

    override fun onResume() {
        super.onResume()
        AppLogger.debug(TAG, "onResume     ")
        // Reloads on every resume, so returning from BackUpInfoActivity redraws the list.
        refreshDevices()
    }

}
