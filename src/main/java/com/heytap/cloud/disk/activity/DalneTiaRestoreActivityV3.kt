/*
 * Hosts the recycle-bin restore page: it embeds a DalneTiaFeedListFragment for the restore
 * directory and lets the user restore or permanently delete selected entries from a bottom
 * navigation bar. State is kept in the shared DalneTiaFeedListViewModel, and this activity mostly
 * observes it. The selectMode LiveData swaps the toolbar between two menus. The selected count
 * enables the bottom actions and sets the title. The recoverState and clearState LiveData drive
 * the loading dialog, the toasts and leaving select mode. The view model must get its data loader
 * in bindViewModel before the observers react to results, so onCreate runs initView first and then
 * bindViewModel.
 */
package com.heytap.cloud.disk.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.R
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaFileViewData
import com.heytap.cloud.disk.fragment.DalneTiaFeedListFragment
import com.heytap.cloud.disk.model.FeedState
import com.heytap.cloud.disk.model.usercase.DalneTiaNetDataLoader
import com.heytap.cloud.disk.util.DalneTiaUtils
import com.heytap.cloud.disk.viewmodel.DalneTiaFeedListViewModel
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import com.heytap.cloud.ui.utils.ResourceUtils
import com.heytap.cloud.ui.utils.ToastUtils
import com.heytap.cloud.ui.utils.WindowInsetsUtils
import app.events.CloudDriveEvents
import utils.CloudLog
import track.CloudTrackManagerV3

class DalneTiaRestoreActivityV3 : DalneTiaBaseActivity() {

    private val appBarLayout by lazy { findViewById<AppBarLayout>(R.id.app_bar) }
    private val toolbar by lazy { findViewById<COUIToolbar>(R.id.action_bar) }
    private val clContent: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.cl_content) }
    private val flContent: FrameLayout by lazy { findViewById<FrameLayout>(R.id.fl_content) }
    private val bottomNavigationView: COUINavigationView by lazy { findViewById<COUINavigationView>(R.id.navigation_view) }
    private val mFlBottomNavigationView: FrameLayout by lazy { findViewById<FrameLayout>(R.id.fl_bottom_navigation_view) }
    private val dividerLine by lazy { findViewById<View>(R.id.divider_line) }

    /**
     * Holds the last delete confirmation so it can be dismissed before a new one is shown and when
     * the activity is destroyed.
     */
    private var dialog: AlertDialog? = null

    private val viewModel: DalneTiaFeedListViewModel by lazy {
        DalneTiaFeedListViewModel.get(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_recycle_bin_v3
    }

    override fun getParentView(): ViewGroup {
        return clContent
    }

    override fun getNearToolbar(): COUIToolbar {
        return toolbar
    }

    override fun getTitleResId(): Int {
        return R.string.cloud_belrafen_recycle_bin
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        bindViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Prevents the confirmation dialog from outliving the activity window.
        dismissDialog()
    }

    private fun initView() {
        setActionBarAndContentTopPadding(appBarLayout, clContent)

        // The fragment is placed into fl_content with a directory descriptor for the restore page
        // type, so the list shows recycle-bin content.
        val dirNav = DalneTiaUtils.createDirNav(BaseDalneTiaFeedViewData.DalneTiaPageType.RESTORE_PAGE)
        DalneTiaFeedListFragment.launch(this, R.id.fl_content, false, diskViewData = dirNav)
        bottomNavigationView.setOnItemSelectedListener { item ->
            if (!NetworkUtil.isNetworkConnected(this)) {
                ToastUtils.showToastById(this, R.string.cloud_tips_network_error)
                return@setOnItemSelectedListener true
            }
            when (item.itemId) {
                R.id.saveMenuItem -> {
                    CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.recycleBinRecoverEvent())
                    restoreAll()
                }
                R.id.actionMenuItem -> {
                    CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.recycleBinDeleteEvent())
                    showDeleteConfirmDialog()
                }
            }
            true
        }
    }

    override fun initToolbar() {
        toolbar.setNavigationOnClickListener { onBackPressedCompat() }
        // This listener lasts only until setupSelectionToolbar or setupDefaultToolbar runs,
        // because each of them installs its own menu item click listener.
        toolbar.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.action_select -> {
                    viewModel.setSelectMode(true)
                }
                else -> {}
            }
            false
        }
    }

    /**
     * set bottom navigation bar inset
     */
    override fun onApplyWindowInsetsContentView(v: View, insets: WindowInsetsCompat) {
        super.onApplyWindowInsetsContentView(v, insets)
        WindowInsetsUtils.applyNavigationBarPadding(window, mFlBottomNavigationView)
    }

    private fun bindViewModel() {
        // The loader is set before any observer is registered, so results reaching the observers
        // come from this network loader.
        viewModel.setDataLoader(DalneTiaNetDataLoader())
        // The toolbar is set up once from the current value, so it is correct before the LiveData
        // delivers. The observer below repeats the same mapping: in select mode
        // setupDefaultToolbar is used, otherwise setupSelectionToolbar.
        if (viewModel.isSelectMode) {
            setupDefaultToolbar()
        } else {
            setupSelectionToolbar()
        }
        viewModel.selectMode.observe(this) {
            if (it) {
                setupDefaultToolbar()
            } else {
                setupSelectionToolbar()
            }
        }
        viewModel.selectAll.observe(this) { selectAll: Boolean ->
            val selectAllItem = toolbar.menu.findItem(R.id.action_select_all)
            // Flips the select-all label. When selectAll is true, the item offers "unselect all";
            // otherwise it offers "select all".
            selectAllItem?.title =
                ResourceUtils.getString(if (selectAll) R.string.cloud_menu_unall_select else R.string.cloud_menu_all_select)
        }
        viewModel.selectedCount.observe(this) { selectedCount: Int ->
            if (viewModel.isSelectMode) {
                // Both bottom actions are disabled while nothing is selected, so restore or delete
                // with zero items cannot be tapped from the bar.
                setMenuItemsEnabled(selectedCount > 0)
                // For example, a selectedCount of 3 gives the plural title formatted with 3, and 0
                // falls back to the generic "select items" text.
                toolbar.title = if (selectedCount == 0) {
                    ResourceUtils.getString(R.string.cloud_select_items)
                } else
                    ResourceUtils.getQuantityString(R.plurals.cloud_select_count, selectedCount, selectedCount)
            }
        }
        viewModel.result.observe(this) { state: FeedState? ->
            if (state is FeedState.Success) {
                // After a successful load, the select action is shown only when at least one entry
                // is a file view data.
                updateSelectMenuVisibility()
                val tvTitle = findViewById<TextView>(R.id.tv_title)
                // The header count uses the whole snapshot size, so any non-file entries in the
                // snapshot are counted too.
                val countText =
                    ResourceUtils.getQuantityString(R.plurals.cloud_belrafen_file_count_title, viewModel.feedItemsSnapshot.size, viewModel.feedItemsSnapshot.size)
                tvTitle.text = countText
                // The top padding is reapplied because the title text changes height-dependent
                // layout.
                setActionBarAndContentTopPadding(appBarLayout, clContent)
                //显示分割线
                dividerLine.visibility = if (viewModel.feedItemsSnapshot.size == 0) View.GONE else View.VISIBLE
            }
        }
        // Restore and permanent delete each report through their own LiveData, each mapped to its
        // own handler below.
        viewModel.recoverState.observe(this) { status: FeedState ->
            handleRecoveryResult(status)
        }
        viewModel.clearState.observe(this) { status: FeedState ->
            handleDeleteCompletelyResult(status)
        }
    }

    override fun isInterceptBackPressed(): Boolean {
        return true
    }

    override fun onBackPressedCompat() {
        // The view model gets the first chance to consume back, for example to leave select mode.
        // Only when it returns false does the normal back navigation happen.
        if (!viewModel.handleBackPressed()) {
            super.onBackPressedCompat()
        }
    }

    private fun setMenuItemsEnabled(enabled: Boolean) {
        bottomNavigationView.menu.findItem(R.id.saveMenuItem)?.isEnabled = enabled
        bottomNavigationView.menu.findItem(R.id.actionMenuItem)?.isEnabled = enabled
    }

    private fun setupSelectionToolbar() {
        // This is the non-selecting state: the bottom bar is hidden, so restore and delete are
        // reachable only after entering select mode.
        setNavigationBarBackgroundColor(0)
        mFlBottomNavigationView.visibility = View.GONE
        // The menu is cleared before inflating because inflateMenu adds items to the existing
        // menu, and repeated switches would otherwise duplicate them.
        toolbar.menu.clear()
        val resourceId = R.drawable.ic_back
        toolbar.setNavigationIcon(resourceId)
        toolbar.inflateMenu(R.menu.menu_recycle_global_action)
        toolbar.setTitle(R.string.cloud_belrafen_recycle_bin)
        toolbar.setIsTitleCenterStyle(false)
        toolbar.setOnMenuItemClickListener { item: MenuItem ->
            if (item.itemId == R.id.action_select) {
                viewModel.setSelectMode(true)
            }
            true
        }
        // The freshly inflated action_select item needs its visibility reapplied from the current
        // snapshot.
        updateSelectMenuVisibility()
    }

    private fun setupDefaultToolbar() {
        // This is the selecting state: the bottom bar becomes visible with the restore and delete
        // actions, and the toolbar shows select-all and cancel instead of a back icon.
        setNavigationBarBackgroundColor(ContextCompat.getColor(this, R.color.dalneTiaGlobalBg))
        mFlBottomNavigationView.visibility = View.VISIBLE
        toolbar.menu.clear()
        toolbar.setNavigationIcon(null)
        toolbar.setTitle(R.string.cloud_select_items)
        toolbar.inflateMenu(R.menu.menu_recycle_bin)
        toolbar.setIsTitleCenterStyle(true)
        toolbar.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.action_select_all -> {
                    CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.allSelectEvent("drive"))
                    // Toggles against the current checked state, so tapping once selects all and
                    // tapping again clears the selection.
                    viewModel.setSelectAll(!viewModel.isSelectAllChecked)
                }
                // Cancel reuses the back path, so the view model decides how select mode is
                // exited.
                R.id.action_cancel -> onBackPressedCompat()
                else -> {}
            }
            false
        }
    }

    private fun updateSelectMenuVisibility() {
        val hasFiles = viewModel.feedItemsSnapshot.any { it is DalneTiaFileViewData }
        val selectItem = toolbar.menu.findItem(R.id.action_select)
        selectItem?.setVisible(hasFiles)
    }

    /**
     * The current selection is passed as is. The outcome is delivered later through clearState.
     */
    private fun deleteSelected() {
        val selectedIds = viewModel.selectedItems
        viewModel.clearFiles(selectedIds)
    }

    private fun showDeleteConfirmDialog() {
        // Any earlier dialog is closed first, so only one confirmation is on screen.
        dismissDialog()
        val count = viewModel.selectedItems.size
        val title: String
        val message: String
        // Select-all takes priority over the count. With all entries checked, the "clear all" text
        // is used even if only one item exists; a count of exactly 1 uses the singular text, and
        // every other count, including 0, uses the plural text with that count.
        if (viewModel.isSelectAllChecked) {
            title = this.getString(R.string.cloud_belrafen_clear_all)
            message = this.getString(R.string.cloud_belrafen_clear_all_dialog_content)
        } else if (count == 1) {
            title = this.getString(R.string.cloud_belrafen_delete_from_recycle_bin)
            message = this.getString(R.string.cloud_belrafen_delete_from_recycle_bin_content)
        } else {
            title = ResourceUtils.getQuantityString(R.plurals.cloud_belrafen_delete_from_recycle_bin_multiple, count, count)
            message = ResourceUtils.getQuantityString(R.plurals.cloud_belrafen_delete_from_recycle_bin_content_multiple, count, count)
        }

        // Only the neutral, warning-styled button deletes. The negative button just closes the
        // dialog.
        dialog = CloudCommonDialogHelper.createDialogBuilder(this)
            .setNeutralButtonWarning(true)
            .setTitle(title)
            .setMessage(message)
            .setNeutralButton(getString(R.string.cloud_belrafen_clear_directly)) { _, _ ->
                deleteSelected()
            }
            .setNegativeButton(getString(R.string.cloud_cancel)) { dialog1: DialogInterface?, which: Int -> }
            .show()
    }

    private fun dismissDialog() {
        if (null != dialog && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * Sends the current selection for recovery. The outcome is delivered later through
     * recoverState.
     */
    private fun restoreAll() {
        val selectedIds = viewModel.selectedItems
        viewModel.recoverFiles(selectedIds)
    }

    /**
     * 处理彻底删除结果
     */
    private fun handleDeleteCompletelyResult(status: FeedState) {
        CloudLog.debug(TAG, "onDeleteCompletelyResult, status = " + status.javaClass.simpleName)

        if (status is FeedState.Loading) { // 正在加载
            // Each state change closes or opens the same loading dialog, so Loading must be
            // followed by Success or Failure to hide it.
            showLoadingDialog(false)
        } else if (status is FeedState.Success) { // 成功处理
            CloudLog.debug(TAG, "deleteCompletely success")
            hideLoadingDialog()
            // Leaving select mode after success switches the toolbar back through the selectMode
            // observer.
            viewModel.setSelectMode(false)
        } else if (status is FeedState.Failure) { // 失败状态
            CloudLog.error(TAG, "deleteCompletely fail: code = ${status.code}, msg = ${status.msg}")
            hideLoadingDialog()
            // The toast is chosen by the connection state at the time of failure, not by the
            // failure code.
            if (NetworkUtil.isNetworkConnected(this)) {
                ToastUtils.showToast(this, ResourceUtils.getString(com.heytap.cloud.R.string.cloud_belrafen_clear_failed))
            } else {
                ToastUtils.showToast(this, ResourceUtils.getString(com.heytap.cloud.R.string.cloud_tips_network_error))
            }
        }
    }

    /**
     * 处理恢复结果
     */
    private fun handleRecoveryResult(status: FeedState) {
        CloudLog.debug(TAG, "onRecoveryResult, status = " + status.javaClass.simpleName)

        if (status is FeedState.Loading) { // 正在加载
            showLoadingDialog(false)
        } else if (status is FeedState.Success) { // 成功状态
            CloudLog.debug(TAG, "recoverySelectedData success")
            hideLoadingDialog()
            //生成待恢复文件个数
            val length = status.data.size
            if (length > 0) {
                ToastUtils.showToast(
                    this,
                    ResourceUtils.getQuantityString(com.heytap.cloud.R.plurals.cloud_belrafen_recycle_recovery_success_toast, length, length)
                )
            } else {
                ToastUtils.showToast(this, ResourceUtils.getString(com.heytap.cloud.R.string.cloud_belrafen_files_recovered))
            }
            viewModel.setSelectMode(false)
        } else if (status is FeedState.Failure) { // 失败状态
            CloudLog.error(TAG, "recoverySelectedData fail: code = ${status.code}, msg = ${status.msg}")
            hideLoadingDialog()
            // The server message is shown only for code 5004 with a non-empty message. Every other
            // failure shows the generic restore-failed text.
            if (status.code == 5004 && status.msg.isNullOrEmpty().not()) {
                ToastUtils.showToast(this, status.msg)
            } else {
                ToastUtils.showToast(this, ResourceUtils.getString(com.heytap.cloud.R.string.cloud_belrafen_restore_files_fail))
            }
        }
    }

    companion object {
        /**
         * Used only as the log tag for this activity's CloudLog calls.
         */
        private const val TAG = "CloudDiskRestoreActivityV3"
    }
}
