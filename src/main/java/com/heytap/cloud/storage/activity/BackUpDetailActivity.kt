/*
 * Shows the details of the backup that BackUpManager currently holds as its selected item, on a
 * preference screen, and lets the user delete it. Each resume asks the view model to reload the
 * detail. The view model's backupList LiveData then fills the header from the itemType 4 entry and
 * the detail rows from the itemType 5 entries. Its netEvent LiveData carries delete progress back
 * to the screen. A type 4 string event supplies a size and opens the confirm dialog, and a type 5
 * boolean event reports the delete result and closes the screen on success. The view model must
 * exist before observers are attached, which is why setupPreferences runs initData before
 * observeData.
 */
package com.heytap.cloud.storage.activity

import android.content.DialogInterface
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import com.cloud.base.commonsdk.baseutils.ResourceUtil
import com.cloud.base.commonsdk.baseutils.NetworkUtil
import com.cloud.base.commonsdk.baseutils.ToastUtil2
import com.cloud.base.commonsdk.widget.preference.CloudNearPreference
import com.cloud.base.commonsdk.widget.preference.CloudNearPreferenceCategory
import com.heytap.cloud.privacy.BasePreferenceFragment
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity
import com.heytap.cloud.model.BackUpInfo
import com.heytap.cloud.model.BooleanRespEvent
import com.heytap.cloud.model.NetEventData
import com.heytap.cloud.model.StringRespEvent
import com.heytap.cloud.storage.widget.BackupDetailHeadPreference
import com.heytap.nearx.uikit.utils.NearThemeUtil
import com.heytap.cloud.R
import privacy.dialog.ConfirmDialogHelper
import backup.BackUpManager
import click.ClickGuard
import app.support.AppContextHolder
import h4.AppLogger
import tracking.StatisticsReporter
import viewmodel.BackUpDetailViewModel

class BackUpDetailActivity : BaseSupportPreferenceActivity(), Preference.OnPreferenceClickListener {

    companion object BackUpDetailCompanion {
        /**
         * Used both as the log tag and as the key for the repeated-click guard.
         */
        private const val TAG = "BackUpDetailActivity"
    }

    /**
     * Set on each resume and read on pause to report the time spent on the page in milliseconds.
     */
    private var startTime: Long = 0

    /**
     * Null until initData runs; every use is a safe call, so a call made before then does nothing.
     */
    private var viewModel: BackUpDetailViewModel? = null

    /**
     * Found in initUI by key; if the key is missing this stays null and header updates are
     * skipped.
     */
    private var headPreference: BackupDetailHeadPreference? = null

    private var detailGroup: CloudNearPreferenceCategory? = null

    override fun createPreferenceFragment(): BasePreferenceFragment {
        return BasePreferenceFragment(R.xml.cloud_zenvevia_detail_prefs, this)
    }

    /**
     * initData must come before observeData, otherwise viewModel is still null and no observer
     * gets attached.
     */
    override fun setupPreferences() {
        initUI()
        initData()
        observeData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_delete, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A repeated tap skips the delete handling but still returns the superclass result, like
        // every other path here.
        if (ClickGuard.isRepeatedClick(TAG)) {
            return super.onOptionsItemSelected(item)
        }
        when (item.itemId) {
            R.id.menu_delete -> {
                // Offline, the user only sees a toast and no request is sent.
                if (!NetworkUtil.isConnected(this)) {
                    ToastUtil2.show(this, getString(R.string.cloud_net_unavailable))
                    return super.onOptionsItemSelected(item)
                }
                // For a single backup the size is already known, so the confirm dialog opens
                // directly. If currentItem or its packageSize is null, nothing happens. In the
                // other case the size comes back later as a type 4 net event.
                if (BackUpManager.isSingleBackup()) {
                    val info = BackUpManager.currentItem()
                    if (info != null) {
                        val packageSize = info.packageSize
                        if (packageSize != null) {
                            showDeleteConfirmDialog(packageSize)
                        }
                    }
                } else {
                    deleteBackupPackage()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        AppLogger.log(TAG, "onResume   ")
        // Reloads on every resume, including after returning from another screen; a null current
        // item passes a null packageId.
        viewModel?.loadBackupDetail(BackUpManager.currentItem()?.packageId)
        startTime = System.currentTimeMillis()
        StatisticsReporter.reportDetailPageEnter()
    }

    override fun onPause() {
        super.onPause()
        val endTime = System.currentTimeMillis()
        // For example, resuming at 1000 and pausing at 4500 reports "3500".
        StatisticsReporter.reportDetailPageLeave((endTime - startTime).toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel?.onCleared()
    }

    private fun deleteBackupPackage() {
        // The loading dialog stays up until handleNetEvent receives the type 4 reply and hides it.
        showLoadingDialog(false, R.string.cl_loading)
        viewModel?.deletePackage(BackUpManager.currentItem()?.packageId, BackUpManager.getCurrentToken())
    }

    private fun deleteSelectedBackup() {
        // The result arrives as a type 5 net event, which hides this dialog and shows the outcome.
        showLoadingDialog(false, R.string.cloud_deleting)
        viewModel?.deleteBackup(BackUpManager.currentItem()?.packageId)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // Returning false leaves the click unconsumed; the detail rows are created non-selectable,
        // so nothing happens on tap.
        return false
    }

    private fun observeData() {
        // Both observers are bound to this activity's lifecycle, so updates stop once it is
        // destroyed.
        viewModel?.getDataHolder()?.backupList?.observe(this, Observer { list ->
            onDataRefreshed(list)
        })
        viewModel?.getDataHolder()?.netEvent?.observe(this, Observer { data ->
            onNetEventReceived(data)
        })
    }

    private fun onDataRefreshed(list: List<BackUpInfo>) {
        AppLogger.log(TAG, "refreshAll   ")
        updateHeader(list)
        updateDetailList(list)
    }

    private fun onNetEventReceived(data: NetEventData?) {
        handleNetEvent(data)
    }

    private fun initUI() {
        // These keys must match the ones in cloud_zenvevia_detail_prefs.
        detailGroup = findPreferenceByKey("backup_detail_group") as CloudNearPreferenceCategory?
        headPreference = findPreferenceByKey("backup_detail_head") as BackupDetailHeadPreference?
        title = if (BackUpManager.currentItem()?.isOldVersion == true) {
            resources.getString(R.string.cloud_old_device)
        } else {
            resources.getString(R.string.cloud_new_device)
        }
    }

    /**
     * 删除确认弹窗
     */
    private fun showDeleteConfirmDialog(size: String) {
        val title = getString(R.string.cloud_confirm_delete)
        val stringFormat = getString(R.string.msg_delete_backup_data)
        // The size string is inserted into the message, so "12 MB" would appear inside the
        // localized delete text.
        val message = String.format(stringFormat, size)
        // Despite its name, cancelText holds the delete label and title2 holds the cancel label;
        // they are passed in that order, followed by the confirm, cancel and dismiss callbacks.
        val cancelText = getString(R.string.cloud_delete)
        val title2 = getString(R.string.cancle)
        ConfirmDialogHelper.showConfirmDialog(
            this,
            title,
            message,
            cancelText,
            title2,
            { dialog, which ->
                onDeleteConfirmed(dialog, which)
            },
            { dialog, which ->
                onDeleteCancelled(dialog, which)
            },
            { dialog ->
                onDialogDismissed(dialog)
            }
        )
    }

    /**
     * 确认删除
     */
    private fun onDeleteConfirmed(dialog: DialogInterface, i: Int) {
        dialog.dismiss()
        // Dismiss first so the deleting dialog shown next is not stacked under the confirm dialog.
        deleteSelectedBackup()
    }

    /**
     * 取消删除
     */
    private fun onDeleteCancelled(dialog: DialogInterface, i: Int) {
        dialog.dismiss()
    }

    /**
     * 对话框关闭
     */
    private fun onDialogDismissed(dialog: DialogInterface) {
    }

    /**
     * 跟新列表
     */
    private fun updateDetailList(list: List<BackUpInfo>?) {
        // Old rows are cleared first so each refresh rebuilds the list instead of appending
        // duplicates.
        detailGroup?.removeAll()
        val filterNotNull = list?.filter { it != null && it.itemType == 5 }
        // The group is hidden only for an empty filtered list. A null list gives null, the elvis
        // falls back to false, and the group stays visible.
        detailGroup?.isVisible = !(filterNotNull?.isEmpty() ?: false )
        filterNotNull?.iterator()?.forEach {
            // Type 5 entries of any other class are skipped without a row.
            if (it is BackUpInfo.BackUpDetailItemInfo) {
                val detailItem = CloudNearPreference(this@BackUpDetailActivity)
                detailItem.isSelectable = false
                detailItem.title = it.moduleName
                detailItem.setTitleColor(ResourceUtil.getColor(R.color.nx_dialog_title_color_theme2))
                detailItem.icon = it.icon
                detailItem.summary = it.count
                detailItem.onPreferenceClickListener = this
                detailGroup?.addPreference(detailItem)
            }
        }
    }

    /**
     * 头部信息
     */
    private fun updateHeader(list: List<BackUpInfo>) {
        // If no itemType 4 entry exists, or it is not a head info, the header keeps its previous
        // values.
        val info = list.firstOrNull {
            it != null && it.itemType == 4
        }
        if (info is BackUpInfo.BackUpDetailHeadInfo) {
            headPreference?.setDevice(info.deviceModel)
            headPreference?.setTime(info.time)
        }
    }

    /**
     * 处理网络事件
     */
    private fun handleNetEvent(data: NetEventData?) {
        val type = data?.getEventType()
        AppLogger.log(TAG, "NetEventData=   $type")
        // A null event or null type is only logged.
        if (type != null) {
            if (type == 4 && data is StringRespEvent) {
                hideLoadingDialog()
                // An empty or null size counts as a failed load, so no dialog opens.
                if (TextUtils.isEmpty(data.data)) {
                    ToastUtil2.show(AppContextHolder.context, getString(R.string.cl_loading_failed))
                } else {
                    showDeleteConfirmDialog(data.data)
                }
            }
            if (type == 5 && data is BooleanRespEvent) {
                hideLoadingDialog()
                if (data.isSuccess) {
                    ToastUtil2.show(AppContextHolder.context, getString(R.string.cloud_delete_successfully))
                    // On success the screen closes, because the backup it showed no longer exists.
                    finish()
                } else {
                    ToastUtil2.show(AppContextHolder.context, getString(R.string.backup_delete_failed))
                }
                // Reported for both success and failure.
                StatisticsReporter.reportDeleteResult(data.isSuccess)
            }
        }
    }

    private fun initData() {
        // Scoped to this activity, so the same view model instance survives configuration changes.
        viewModel = ViewModelProvider(this).get(BackUpDetailViewModel::class.java)


        val attrColor = NearThemeUtil.getAttrColor(this, R.attr.nxColorPrimary)
    }
}
