/*
 * Hosts an in-progress backup or restore screen: a top info fragment lists items and a bottom
 * panel shows state and actions, both driven by a subclass-supplied manager view model. onCreate
 * asks for privacy agreement, then checks login, and only a logged-in user reaches initView, which
 * adds the fragment and bottom view and wires every LiveData observer. Status updates funnel
 * through onBackupRestoreInfoChanged, which refreshes the bottom view, forwards the info to the
 * manager view model and may hide the loading dialog. Subclasses supply the view models, the
 * bottom view, cancel handling and environment-check failure handling.
 */
package com.heytap.cloud.backup.activity

import com.heytap.cloud.R

import android.app.Activity
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloud.account.CloudAccountViewModel
import com.heytap.cloud.backup.dialog.BackupDialogHelper
import com.heytap.cloud.backup.preference.BackupRestorePreferenceHolderFactory
import com.heytap.cloud.backup.util.BackupRestoreSpaceHelper
import com.heytap.cloud.backup.util.TokenInvalidHelper
import com.heytap.cloud.backup.vm.BackupConfigViewModel
import com.heytap.cloud.backup.vm.BackupRestoreIngBottomViewModel
import com.heytap.cloud.backup.vm.BackupRestoreManagerViewModel
import com.heytap.cloud.backup.widget.AbsBackupRestoreIngBottomView
import com.heytap.cloud.backup.widget.BackupRestoreIngBottomView
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.BootGuideUtil
import com.heytap.cloud.privacy.api.CloudPrivacyManager
import com.heytap.cloud.ui.CloudBaseActivity
import com.heytap.cloud.ui.adapter.OCloudPreferenceAdapter
import com.heytap.cloud.ui.preference.CloudPreferenceHolderLineDecoration
import com.heytap.cloud.ui.utils.WindowInsetsUtils
import com.heytap.cloud.ui.view.CloudGestureBottomFrameLayout
import utils.CloudLog
import ui.darkmode.DarkModeUtils
import task.CloudPrivacyResultCallback

abstract class BackupRestoreIngActivity<T : BackupRestoreManagerViewModel> : CloudBaseActivity() {

    /**
     * Starts as an empty string but is overwritten in onCreate by the "enter_from" extra, so it
     * becomes null when the intent lacks that extra.
     */
    private var enterFrom: String? = ""

    var bottomView: AbsBackupRestoreIngBottomView? = null
        private set

    /**
     * Built lazily by the subclass, so the first access (initViewModel or onDestroy) creates it.
     */
    val managerViewModel: T by lazy {
        createManagerViewModel()
    }

    private val accountViewModel: CloudAccountViewModel by lazy {
        ViewModelProvider(this)[CloudAccountViewModel::class.java]
    }

    private val configViewModel: BackupConfigViewModel by lazy {
        ViewModelProvider(this)[BackupConfigViewModel::class.java]
    }

    private val bottomPanelParent: CloudGestureBottomFrameLayout by lazy {
        findViewById(R.id.backup_result_bottom_panel)
    }

    private val bottomViewModel: BackupRestoreIngBottomViewModel by lazy {
        ViewModelProvider(this)[BackupRestoreIngBottomViewModel::class.java]
    }

    private val bottomDividerLine: View by lazy {
        findViewById(R.id.bottom_divider_line)
    }

    abstract fun createManagerViewModel(): T
    abstract fun createBottomView(): AbsBackupRestoreIngBottomView

    abstract fun onBackupCanceled()

    /**
     * Status last pushed to the bottom view; -1 lets the first update through unless that update's
     * status is also -1.
     */
    private var lastStatus = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawable(ColorDrawable(windowBackground))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ocloud_backup_restore_ing_activity)

        initToolbar()

        setActionBarAndContentTopPadding(
            findViewById(R.id.ocloud_toolbar),
            findViewById(R.id.backup_result_top_content)
        )

        // Read before the privacy callback, so getEnterFromValue has the value even if
        // initialisation never completes.
        enterFrom = intent.getStringExtra("enter_from")

        CloudPrivacyManager().requestPrivacyAgreement(
            this,
            object : CloudPrivacyResultCallback {
                // A refusal does nothing further: the activity stays open with only toolbar and
                // padding set up, and no fragment, bottom view or observers.
                override fun onResult(agree: Boolean) {
                    if (agree) {
                        CloudLog.info(TAG, "cta agree Guide")
                        // The login result is observed with the activity as owner, so it is
                        // delivered only while the activity is at least started.
                        accountViewModel.checkLogin().observe(this@BackupRestoreIngActivity) { isLogin ->
                            handleCtaResult(isLogin)
                        }
                    }
                }
            }
        )
    }

    private fun handleCtaResult(isLogin: Boolean) {
        // A logged-out user closes the screen here, so initView and all observers are skipped.
        if (!isLogin) {
            finish()
            return
        }
        initView()
    }

    private fun hideLoadingIfFinished(backupRestoreInfo: BackupRestoreInfo?) {
        // Hides the loading dialog only for the six statuses listed; null info or any other status
        // leaves it showing.
        if ((backupRestoreInfo != null && backupRestoreInfo.status == OperateStatus.COMPLETE.status) ||
            (backupRestoreInfo != null && backupRestoreInfo.status == OperateStatus.PAUSED.status) ||
            (backupRestoreInfo != null && backupRestoreInfo.status == OperateStatus.FAILED.status) ||
            (backupRestoreInfo != null && backupRestoreInfo.status == OperateStatus.CHECK_ING_FAILED.status) ||
            (backupRestoreInfo != null && backupRestoreInfo.status == OperateStatus.PREPARE_ING.status) ||
            (backupRestoreInfo != null && backupRestoreInfo.status == OperateStatus.SYNC_ING.status)
        ) {
            hideLoadingDialog()
        }
    }

    private fun updateBottomView(backupRestoreInfo: BackupRestoreInfo) {
        // Repeats are skipped except for COMPLETE. For example SYNC_ING then SYNC_ING updates
        // once, but COMPLETE then COMPLETE reaches the bottom view twice.
        if (lastStatus == backupRestoreInfo.status && lastStatus != OperateStatus.COMPLETE.status) {
            // 状态没变化且不是完成状态时，不做处理
            return
        }
        lastStatus = backupRestoreInfo.status
        bottomDividerLine.visibility = View.VISIBLE
        bottomPanelParent.visibility = View.VISIBLE
        // For a BackupRestoreIngBottomView in FAILED or COMPLETE, the view is not updated here;
        // checkRetry's outcome arrives through retryData, observed in initViewModel, which
        // supplies the showRetry flag. All other cases pass false directly.
        if (bottomView is BackupRestoreIngBottomView && (
                backupRestoreInfo.status == OperateStatus.FAILED.status ||
                    backupRestoreInfo.status == OperateStatus.COMPLETE.status
                )
        ) {
            bottomViewModel.checkRetry(backupRestoreInfo)
        } else {
            bottomView?.updateRestoreState(false, backupRestoreInfo)
        }
    }

    override fun onApplyWindowInsetsContentView(v: View, insets: WindowInsetsCompat) {
        super.onApplyWindowInsetsContentView(v, insets)
        updatePaddingForInsets()
    }

    /**
     * Bottom padding is recomputed from defaultPaddingBottom each time rather than the current
     * padding, so repeated inset callbacks do not keep adding height. With a small navigation bar
     * its height is added; otherwise only the default is used.
     */
    private fun updatePaddingForInsets() {
        val smallBottom = WindowInsetsUtils.isNavigationBarSmall(window)
        val bottomNavImeHeight = WindowInsetsUtils.getNavigationBarHeight(window)
        if (smallBottom) {
            bottomPanelParent.setPadding(
                bottomPanelParent.paddingLeft,
                bottomPanelParent.paddingTop,
                bottomPanelParent.paddingRight,
                bottomPanelParent.defaultPaddingBottom + bottomNavImeHeight
            )
        } else {
            bottomPanelParent.setPadding(
                bottomPanelParent.paddingLeft,
                bottomPanelParent.paddingTop,
                bottomPanelParent.paddingRight,
                bottomPanelParent.defaultPaddingBottom
            )
        }
    }

    private fun initView() {
        // Reusing a fragment already registered under TAG avoids stacking a second info fragment
        // when the activity is recreated.
        if (supportFragmentManager.findFragmentByTag(TAG) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.backup_result_top_content, createInfoFragment(), TAG)
                .commitAllowingStateLoss()
        }
        bottomView = createBottomView()
        bottomPanelParent.addView(bottomView)
        // Observers must exist before bottomView is used; initViewModel also starts the data flow
        // last.
        initViewModel()
    }

    private fun initViewModel() {
        bottomViewModel.retryData.observe(this) {
            bottomView?.updateRestoreState(it.showRetry, it.data)
        }
        // getLoadingLiveData toggles the full loading view, while getResultFlagLiveData toggles
        // the separate loading dialog that hideLoadingIfFinished also closes.
        managerViewModel.getLoadingLiveData().observe(this) { show ->
            if (show) {
                showLoadingView {}
            } else {
                hideLoadingView()
            }
        }
        managerViewModel.getResultFlagLiveData().observe(this) { show ->
            if (show) {
                showLoadingDialog(false)
            } else {
                hideLoadingDialog()
            }
        }
        // Refresh and module updates pass false so the loading dialog stays; status, pause and
        // failure updates pass true and may hide it.
        managerViewModel.getBrInfoLiveData().observe(this) { backupRestoreInfo ->
            BackupRestoreLog.info(TAG, "refreshLiveData")
            onBackupRestoreInfoChanged(false, backupRestoreInfo)
        }
        managerViewModel.getUpdateLiveData().observe(this) { backupRestoreInfo ->
            BackupRestoreLog.info(TAG, "statusLiveData: ${backupRestoreInfo.status}")
            onBackupRestoreInfoChanged(true, backupRestoreInfo)
        }
        managerViewModel.getCheckFailLiveData().observe(this) { data ->
            BackupRestoreLog.info(TAG, "checkEnvFailedLiveData")
            onCheckEnvFailed(data.second)
        }
        managerViewModel.getModuleLiveData().observe(this) { data ->
            BackupRestoreLog.info(TAG, "moduleSyncLiveData moduleName:${data.second.module}")
            onBackupRestoreInfoChanged(false, data.first, data.second)
        }
        managerViewModel.getPausedLiveData().observe(this) { backupRestoreInfo ->
            BackupRestoreLog.info(TAG, "pauseLiveData")
            onBackupRestoreInfoChanged(true, backupRestoreInfo)
            // Only the first matching branch runs: space shortage, then a manual pause of a
            // backup, then a 403 sub-error.
            if (BackupRestoreCode.CREATOR.isSpaceShortage(backupRestoreInfo.taskError)) {
                BackupRestoreSpaceHelper
                    .showSpaceNotEnough(
                        this,
                        backupRestoreInfo
                    )
            } else if (backupRestoreInfo.isBackup() &&
                BackupRestoreCode.CREATOR.pauseByManual().errorCode
                == backupRestoreInfo.taskError.errorCode
            ) {
                // The pause dialog waits for the backup config so it can show backupMaxDay.
                configViewModel.loadBackupConfig()
                    .observe(this) { backupConfig ->
                        BackupDialogHelper.showPauseBackupDialog(
                            this,
                            backupConfig.backupMaxDay
                        )
                    }
            } else if (BackupRestoreCode.CREATOR.isSubError403(backupRestoreInfo.taskError)) {
                BackupRestoreLog.debug(TAG, "paused show login dialog")
                TokenInvalidHelper
                    .showTokenInvalidToastAndDialog(backupRestoreInfo.isBackup(), true)
            }
        }
        managerViewModel.getCanceledLiveData().observe(this) {
            BackupRestoreLog.info(TAG, "canceledLiveData")
            onBackupCanceled()
        }
        managerViewModel.getFailedLiveData().observe(this) { backupRestoreInfo ->
            BackupRestoreLog.info(TAG, "failedLiveData")
            onBackupRestoreInfoChanged(true, backupRestoreInfo)
        }
        // Data loading and listener registration come after every observer is attached; onDestroy
        // unregisters the listener.
        managerViewModel.loadFromIntent(this)
        managerViewModel.registerListener()
    }

    /**
     * Null info is ignored. Order matters: the bottom view is refreshed before the manager view
     * model sees the change, and the loading check runs last.
     */
    private fun onBackupRestoreInfoChanged(
        needHideLoading: Boolean,
        backupRestoreInfo: BackupRestoreInfo?,
        module: BackupRestoreModuleInfo? = null
    ) {
        if (backupRestoreInfo == null) {
            return
        }
        updateBottomView(backupRestoreInfo)
        // Writes back the value it just read from the same view model.
        managerViewModel.setHasTip(managerViewModel.getHasTip())
        managerViewModel.onInfoChanged(backupRestoreInfo, module)
        if (needHideLoading) {
            hideLoadingIfFinished(backupRestoreInfo)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        managerViewModel.unregisterListener()
    }

    override fun getNearToolbar(): COUIToolbar {
        return findViewById(R.id.toolbar)
    }

    abstract fun onCheckEnvFailed(backupRestoreCode: BackupRestoreCode)
    open fun createInfoFragment(): Fragment = BackupRestoreInfoFragment()

    /**
     * May return null or the initial empty string, as described at enterFrom.
     */
    fun getEnterFromValue(): String? {
        return enterFrom
    }

    /**
     * Layout resource defaults to the info fragment layout; subclasses may pass another layout,
     * which must contain R.id.backup_preferences for onViewCreated.
     */
    open class BackupRestoreInfoFragment(@LayoutRes layoutRes: Int = R.layout.ocloud_backup_restore_ing_info_fragment) :
        Fragment(layoutRes) {
        protected val preferenceAdapter by lazy {
            OCloudPreferenceAdapter(BackupRestorePreferenceHolderFactory())
        }

        @Suppress("UNCHECKED_CAST")
        protected open fun bindData(activity: BackupRestoreIngActivity<*>?) {
            // The host is obtained with a safe cast in onViewCreated, so a different host or a
            // detached fragment stops here without binding.
            val viewModel = activity?.createManagerViewModel() ?: return
            // Observing with viewLifecycleOwner ends the subscription when the fragment's view is
            // destroyed, while the fragment itself may live on.
            viewModel.itemsData.observe(viewLifecycleOwner) { items ->
                preferenceAdapter.submitList(items)
            }
        }

        protected open fun updateRecyclerHierarchy(activity: Activity?, rootView: View?) {
            // Only acts when the fragment's root view is a COUIPercentWidthRecyclerView; the
            // parent-child hierarchy flag follows BootGuideUtil's SDK-34-and-not-provisioned
            // check.
            if (rootView is COUIPercentWidthRecyclerView && activity != null) {
                val isSdk34AndNotProvisioned = BootGuideUtil.isSdk34AndNotProvisioned(activity)
                rootView.setIsParentChildHierarchy(isSdk34AndNotProvisioned)
            }
        }

        protected open fun setupRecyclerView(recyclerView: COUIRecyclerView) {
            // Multi-touch splitting and pointer-down actions are turned off so a second finger
            // does not act on list items separately.
            recyclerView.isMotionEventSplittingEnabled = false
            recyclerView.setEnablePointerDownAction(false)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.addItemDecoration(CloudPreferenceHolderLineDecoration(recyclerView.context))
            recyclerView.adapter = preferenceAdapter
            // Force dark is disabled for the list so the automatic dark-mode conversion is not
            // applied to it.
            DarkModeUtils.setForceDarkAllowed(recyclerView, false)
        }

        override fun onConfigurationChanged(newConfig: Configuration) {
            super.onConfigurationChanged(newConfig)
            // Re-evaluated on configuration change since the root view and hierarchy flag may need
            // to change with it.
            updateRecyclerHierarchy(activity, view)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            updateRecyclerHierarchy(activity, view)
            setupRecyclerView(view.findViewById(R.id.backup_preferences))
            // Runs after the adapter is attached in setupRecyclerView, so submitted lists reach a
            // ready RecyclerView.
            bindData(activity as? BackupRestoreIngActivity<*>)
        }
    }

    companion object {
        /**
         * Serves both as the log tag and as the fragment tag checked in initView.
         */
        private const val TAG = "BackupRestoreIngActivity"
    }

}
