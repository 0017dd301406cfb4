/*
 * Runs the cloud drive home screen: it hosts DalneTiaFeedListFragment in fl_content and switches
 * the toolbar and bottom navigation between a normal mode and a select mode driven by
 * DalneTiaFeedListViewModel. Setup is gated: onCreate waits for the privacy agreement and then for
 * the login LiveData before completeInit builds the views, registers the folder-chooser launcher,
 * attaches observers and may start uploading URIs shared through the intent. User actions
 * (download, move, rename, delete, create folder) call the view model, and each result comes back
 * as a FeedState that a matching on*Result handler turns into a loading dialog, a toast and, on
 * success, a return to normal mode. Dialogs are held in fields so the navigation handler and
 * onDestroy can dismiss them, and open members let subclasses swap the data loader, the initial
 * views and the startup data.
 */
package com.heytap.cloud.disk.activity

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.edittext.COUIInputView
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton
import com.garberex.appcompat.material.navigation.NavigationBarView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.heytap.cloud.commonbase.utils.CollectionUtils
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.disk.DalneTiaGlobalCache
import com.heytap.cloud.R
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaDirNavViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaFileViewData
import com.heytap.cloud.disk.fragment.DalneTiaFeedListFragment
import com.heytap.cloud.disk.model.FeedState
import com.heytap.cloud.disk.model.bean.DalneTiaUploadFile
import com.heytap.cloud.disk.model.bean.LocalFileViewType
import com.heytap.cloud.disk.model.usercase.DalneTiaHomeViewDataLoader
import com.heytap.cloud.disk.model.usercase.DalneTiaDataLoader
import com.heytap.cloud.disk.util.DalneTiaNavigator
import com.heytap.cloud.disk.util.DalneTiaUtils
import com.heytap.cloud.disk.viewmodel.DalneTiaChooseNavViewModel
import com.heytap.cloud.disk.viewmodel.DalneTiaCommonViewModel
import com.heytap.cloud.disk.viewmodel.DalneTiaFeedListViewModel
import com.heytap.cloud.disk.viewmodel.DalneTiaWaitingUploadDataViewModel
import com.heytap.cloud.disk.viewmodel.DiskNoDalraNiaDialogTaskViewModel
import com.heytap.cloud.disk.widget.DalneTiaBottomFunView
import com.heytap.cloud.operation.space.DiskNoDalraNiaDialogPresenter
import com.heytap.cloud.privacy.api.CloudPrivacyManager
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import com.heytap.cloud.ui.utils.ResourceUtils
import com.heytap.cloud.ui.utils.ToastUtils
import com.heytap.cloud.ui.utils.WindowInsetsUtils
import com.platform.usercenter.tech_support.visit.annotation.VisitPage
import app.veldavex.AvoidFastFloatingButtonClickListener
import app.events.CloudDriveEvents
import utils.CloudLog
import app.prd.PRDCheckManager
import app.transfer.TransferCountManager
import cloud.zenberix.request.PermissionCallback
import task.CloudPrivacyResultCallback
import track.CloudTrackManagerV3
import track.EnterId
import ui.dialog.DialogUtil
import java.util.ArrayList

/**
 * Registered with ARouter at /disk/DalneTiaHomeActivity and open for subclassing. The activity is
 * itself the bottom-navigation item listener and the floating-button main-click listener, so
 * onNavigationItemSelected and onMainButtonClick are the entry points for those widgets.
 */
@VisitPage(pid = "cloud_drive", desc = "云盘首页")
@Route(path = "/disk/DalneTiaHomeActivity")
open class DalneTiaHomeActivityV3 : DalneTiaBaseActivity(),
    NavigationBarView.OnItemSelectedListener, COUIFloatingButton.OnMainButtonClickListener {
    /**
     * The static helpers take the activity as v and forward to it, so the toolbar lambdas built in
     * initToolbar capture only that one reference.
     */
    companion object {
        private const val TAG = "DalneTiaHomeActivity"

        /**
         * Shared by every instance in the process. completeInit starts a shared-file upload only
         * when the entry for the sending package is true, and sets it to false once permissions
         * are granted, so one request is handled at most once. getTransferMap returns this same
         * mutable map, not a copy.
         */
        private val transferMap = mutableMapOf<String, Boolean>()

        @JvmStatic
        fun getTransferMap(): MutableMap<String, Boolean> = transferMap

        private fun onNavigationClick(v: DalneTiaHomeActivityV3, it: View) {
            v.onBackPressedCompat()
        }

        /**
         * Dispatches both normal-mode and select-mode toolbar items by id; unknown ids do nothing.
         * It returns false in every case, after any action has run.
         */
        private fun onMenuItemClick(v: DalneTiaHomeActivityV3, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.action_transfer -> {
                    // Worked values: 2 uploads and 5 downloads give tab 0; 0 uploads and 5
                    // downloads give tab 1; 0 uploads and 0 downloads give tab 0.
                    val instance = TransferCountManager
                    // Opens the second tab only when there are downloads and no uploads
                    DalneTiaNavigator.openTransfer(
                        v,
                        false,
                        if ((instance.getUploadCount() > 0 || instance.getDownloadCount() <= 0)) 0 else 1
                    )
                    CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.transportEvent())
                }

                // Only the view model flag changes here; the selectMode observer in initViewModel
                // then swaps the toolbar and shows the bottom navigation.
                R.id.action_select -> {
                    v.viewModel.setSelectMode(true)
                }

                R.id.action_restore -> {
                    DalneTiaNavigator.openRestore(v)
                    CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.recycleBinEvent())
                }

                R.id.action_setting -> {
                    DalneTiaNavigator.openSetting(v)
                    CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.settingEvent())
                }

                R.id.action_select_all -> {
                    CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.allSelectEvent("drive"))
                    // Toggles against the current state, so tapping the item again clears a full
                    // selection; the selectAll observer then retitles this menu item.
                    val selectAll = v.viewModel.isSelectAllChecked
                    v.viewModel.setSelectAll(!selectAll)
                }

                R.id.action_back -> {
                    v.onBackPressedCompat()
                }
            }
            return false
        }

        /**
         * The emitted value is ignored, because updateFloatingButtonVisibility reads the driver
         * config LiveData itself.
         */
        private fun onFloatingVisibilityChanged(v: DalneTiaHomeActivityV3, it: Boolean?) {
            v.updateFloatingButtonVisibility()
        }
    }

    /**
     * Bottom sheet offering file types and folder creation; a new one is built on each
     * showBottomFunDialog.
     */
    private var bottomFunDialog: Dialog? = null
    /**
     * Built once in showCreateDirDialog and reused for later shows; dismissing it does not clear
     * the reference.
     */
    private var createDirDialog: AlertDialog? = null
    /**
     * Holds the delete-confirm or rename dialog. onRenameConfirmed reads the typed name from it,
     * so it must point at the dialog being confirmed.
     */
    private var currentDialog: AlertDialog? = null
    /**
     * Holds the dialog from DialogUtil.showRetry that startDownload opens when isCloudAvailable
     * emits true.
     */
    private var pendingDialog: AppCompatDialog? = null
    /**
     * Null until completeInit registers it, so a move requested earlier does nothing. Because it
     * is registered through activityResultRegistry with a key instead of
     * registerForActivityResult, it is not tied to the lifecycle and onDestroy unregisters it.
     */
    private var selectNavigationLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Set to true at the end of completeInit.
     */
    private var initialized: Boolean = false

    /**
     * Each view is looked up with findViewById on first use, so none of these may be read before
     * the layout named by getLayoutResId is in place.
     */
    protected val appBarLayout: AppBarLayout by lazy { findViewById<AppBarLayout>(R.id.appbar) }
    protected val toolbar: COUIToolbar by lazy { findViewById<COUIToolbar>(R.id.toolbar) }
    protected val clContent: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.cl_content) }
    protected val flContent: FrameLayout by lazy { findViewById<FrameLayout>(R.id.fl_content) }
    protected val flBottomNavigationView: FrameLayout by lazy { findViewById<FrameLayout>(R.id.fl_bottom_navigation_view) }
    protected val bottomNavigationView: COUINavigationView by lazy { findViewById<COUINavigationView>(R.id.bottom_navigation_view) }
    private val nearFeedbackFloatingButton: COUIFloatingButton by lazy { findViewById<COUIFloatingButton>(R.id.near_feedback_floatingbutton) }

    /**
     * Created on first access; every feed operation, the select-mode state and all result LiveData
     * used on this screen come from this view model.
     */
    protected val viewModel: DalneTiaFeedListViewModel by lazy { DalneTiaFeedListViewModel.get(this) }
    private val commonViewModel: DalneTiaCommonViewModel by lazy { DalneTiaCommonViewModel.get(this) }
    private val waitingDataViewModel: DalneTiaWaitingUploadDataViewModel by lazy { DalneTiaWaitingUploadDataViewModel.obtain(this) }
    private val chooseNavViewModel: DalneTiaChooseNavViewModel by lazy { ViewModelProvider(this)[DalneTiaChooseNavViewModel::class.java] }

    /**
     * Collects the upload entries built from shared URIs. Results are appended and never cleared
     * here, and a copy is what gets passed to uploadFiles.
     */
    private val shareUploadData = ArrayList<DalneTiaUploadFile>()

    override fun getTitleResId(): Int = R.string.cloud_drive
    override fun getLayoutResId(): Int = R.layout.cloud_belrafen_home_activtiy_v3
    override fun getNearToolbar(): COUIToolbar = toolbar
    override fun getParentView(): ViewGroup = flContent
    /**
     * Routes back presses through onBackPressedCompat below, where the view model gets the first
     * chance to consume them.
     */
    override fun isInterceptBackPressed(): Boolean = true

    /**
     * When the privacy result is false nothing further runs, so the screen stays without its feed
     * until the agreement is given.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nearFeedbackFloatingButton.mainFloatingButton.contentDescription =
            getString(R.string.content_description_diskview_operator)
        CloudPrivacyManager().requestPrivacyAgreement(this, object : CloudPrivacyResultCallback {
            override fun onResult(result: Boolean) {
                if (result) {
                    // Subclasses skip this tracking event.
                    if (isExactActivityClass()) {
                        CloudTrackManagerV3.getInstance()
                            .upload2(CloudDriveEvents.clickUploadPhotoEvent())
                    }
                    checkLogin("operation")
                    val data = this@DalneTiaHomeActivityV3.viewModel.getLoginState()
                    // Every emission is handled: true runs completeInit with the original saved
                    // state, false closes the screen.
                    data.observe(this@DalneTiaHomeActivityV3) {
                        if (it) {
                            completeInit(savedInstanceState)
                        } else {
                            finish()
                        }
                    }
                }

            }
        })


    }

    /**
     * Builds the screen once login is confirmed. A fresh start runs initData, while a recreated
     * activity skips it so startup side effects are not repeated. The launcher is registered
     * before the share-upload check, and initialized is set last.
     */
    private fun completeInit(savedInstanceState: Bundle?) {
        initView()
        if (savedInstanceState == null) {
            initData()
        }
        initViewModel()
        val v = this
        selectNavigationLauncher = activityResultRegistry.register(
            "selectNavigationLauncher", ActivityResultContracts.StartActivityForResult()
        ) { onSelectNavigationResult(v, it) }
        // Defaults to -1 when the extra is missing, which never equals the required source 3.
        val uploadSource = intent.getIntExtra("transfer_from_source", -1)
        val chatAppId = intent.getStringExtra("transfer_from_pkg")
        // All four conditions must hold: a sending package, source 3, a fresh start so recreation
        // does not upload again, and a true transferMap entry for that package. Example: package
        // set, source 3, first launch, entry true starts the upload; a missing entry counts as
        // false.
        if (chatAppId != null && 3 == uploadSource && savedInstanceState == null && (transferMap[chatAppId]
                ?: false)
        ) {
            // The shareState observer is attached before handleIntentUpload calls
            // createShareUploadData, so the Success state it produces is received.
            initBackgroundUploadViewModel()
            checkAllPermission(object : PermissionCallback {
                override fun onPermissionGranted() {
                    // Cleared before uploading so the same package is not processed again in this
                    // process. A rejection leaves the entry as it is and does nothing else.
                    transferMap[chatAppId] = false
                    handleIntentUpload(intent)
                }

                override fun onPermissionRejected(rejectPermissions: List<String>) {
                }
            })

        }
        initialized = true
    }

    /**
     * Dismisses every dialog still showing so none outlives the activity window, then unregisters
     * the launcher that completeInit registered by key.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissCreateDirDialog()
        dismissBottomFunDialog()
        dismissCurrentDialog()
        dismissPendingDialog()
        selectNavigationLauncher?.unregister()
    }

    /**
     * Called each time the button becomes visible, which replaces the previous listener. An
     * accepted click first runs the PRD config check and opens the bottom sheet only when that
     * check reports true.
     */
    private fun bindFloatingButtonClick() {
        nearFeedbackFloatingButton.setFloatingButtonClickListener(object :
            AvoidFastFloatingButtonClickListener() {
            override fun onClickAccepted(view: View?) {
                PRDCheckManager.getInstance().checkPRDConfig(this@DalneTiaHomeActivityV3) {
                    onPrdChecked(this@DalneTiaHomeActivityV3, it)
                }
            }

            private fun onPrdChecked(v: DalneTiaHomeActivityV3, data: Boolean) {
                if (data) {
                    v.onMainButtonClick()
                }
            }
        })
    }

    /**
     * Open so subclasses can replace the startup work. Only the exact home class maps from_package
     * to an enter id and resumes transfer tasks; a missing or empty from_package leaves the enter
     * id unchanged.
     */
    protected open fun initData() {
        if (isExactActivityClass()) {
            intent?.getStringExtra("from_package")?.takeIf { it.isNotEmpty() }?.also {
                EnterId.setEnterId(EnterId.mapPackageToEnterId(it))
            }
            DalneTiaGlobalCache.tryResumeTransferTaskFromInit()
        }
    }

    /**
     * Compares runtime classes, so any subclass gets false and skips the home-only tracking,
     * enter-id mapping, transfer resumption and card view.
     */
    private fun isExactActivityClass(): Boolean = this::class.java == DalneTiaHomeActivityV3::class.java

    /**
     * Pads the content below the app bar, then sends navigation clicks and menu clicks to the
     * companion helpers.
     */
    override fun initToolbar() {
        setActionBarAndContentTopPadding(appBarLayout, clContent)
        val v = this
        toolbar.setNavigationOnClickListener {
            onNavigationClick(v, it)
        }
        toolbar.setOnMenuItemClickListener {
            onMenuItemClick(v, it)
        }
    }

    /**
     * Open for subclasses. The feed fragment shows its card view only for the exact home class,
     * and the activity receives bottom-navigation selections.
     */
    protected open fun initView() {
        DalneTiaFeedListFragment.launch(
            this,
            R.id.fl_content,
            hasCardView = isExactActivityClass()
        )
        bottomNavigationView.setOnItemSelectedListener(this)
    }

    /**
     * Only request code 1001 is handled: a DiskNoDalraNiaDialogPresenter built with this activity,
     * true, false and a DiskNoDalraNiaDialogTaskViewModel is queued on drariVoManager. Other codes
     * only reach the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (1001 == requestCode) {
            drariVoManager.enqueue(
                DiskNoDalraNiaDialogPresenter(
                    this,
                    true,
                    false,
                    ViewModelProvider(this).get(DiskNoDalraNiaDialogTaskViewModel::class.java)
                )
            )
        }
    }


    /**
     * Connects the view model to the UI. The data loader is set first so the list has a source,
     * and the toolbar is matched to the current select mode before any observer is attached.
     */
    private fun initViewModel() {
        viewModel.setDataLoader(createDataLoader())
        if (viewModel.isSelectMode) {
            showSelectToolbar()
        } else {
            showNormalToolbar()
        }
        // Each mode change rebuilds the toolbar and re-evaluates the back-press callback.
        viewModel.selectMode.observe(this) {
            if (it) {
                showSelectToolbar()
            } else {
                showNormalToolbar()
            }
            updateBackPressCallBack()
            CloudLog.v(TAG, "selectMode observe")
        }
        // The title changes only while the select menu is inflated; in normal mode findItem
        // returns null and nothing happens.
        viewModel.selectAll.observe(this) {
            val selectAllMenu = toolbar.menu.findItem(R.id.action_select_all)
            if (selectAllMenu != null) {
                if (it) {
                    selectAllMenu.title = ResourceUtils.getString(R.string.cancel_select_all)
                } else {
                    selectAllMenu.title = ResourceUtils.getString(R.string.select_all)
                }
            }
            CloudLog.v(TAG, "selectAll observe")
        }
        // Ignored outside select mode. Example: 0 selected shows the no-selection title and
        // disables every bottom item; 3 selected shows the plural title for 3.
        viewModel.selectedCount.observe(this) {
            if (viewModel.isSelectMode) {
                updateBottomMenuEnabled(it)
                toolbar.title = if (it == 0) {
                    ResourceUtils.getString(R.string.select_title_no_select)
                } else {
                    ResourceUtils.getQuantityString(R.plurals.select_title_select, it, it)
                }
            }
            CloudLog.v(TAG, "selectedCount observe")
        }
        viewModel.transferNum.observe(this) {
            updateTransferRedDot(it)
        }
        // After a successful load, the select action's visibility is recomputed from the new
        // items.
        viewModel.result.observe(this) {
            if (it is FeedState.Success) {
                updateSelectMenuItem()
            }
        }
        viewModel.downloadState.observe(this) {
            onDownloadResult(it)
        }
        viewModel.renameState.observe(this) {
            onRenameResult(it)
        }
        viewModel.moveState.observe(this) {
            onMoveResult(it)
        }
        viewModel.deleteState.observe(this) {
            onDeleteResult(it)
        }
        viewModel.createFolderState.observe(this) {
            onCreateFolderResult(it)
        }
        // Attached before refreshDriverConfig so the refreshed value reaches
        // updateFloatingButtonVisibility.
        commonViewModel.getDriverConfig().observe(this) { onFloatingVisibilityChanged(this, it) }

        commonViewModel.refreshDriverConfig()

    }

    /**
     * Handles the conversion of shared URIs into upload entries: Loading shows the loading dialog,
     * Success hides it and either uploads or closes the screen, and any other state is only
     * logged.
     */
    private fun initBackgroundUploadViewModel() {
        chooseNavViewModel.shareState.observe(this) {
            if (it is DalneTiaChooseNavViewModel.ShareState.Loading) {
                showLoadingDialog(false)
            } else if (it is DalneTiaChooseNavViewModel.ShareState.Success) {
                CloudLog.d(TAG, "createShareUploadData end! size: " + it.data.size)
                hideLoadingDialog()
                shareUploadData.addAll(it.data)
                // An empty result shows a toast and closes the screen. Otherwise a copy of the
                // collected list is uploaded with source 3, the same value completeInit required.
                if (shareUploadData.isEmpty()) {
                    ToastUtils.showToast(this, R.string.backup_background_only_attachment_unsupport)
                    finish()
                } else {
                    viewModel.uploadFiles(ArrayList(shareUploadData), 3)
                }
            } else {
                CloudLog.d(TAG, "shareUploadDataResult status = $it")
            }

        }
    }

    /**
     * When the chosen target equals the current root id, a toast is shown and nothing moves;
     * otherwise the selected items are moved from rootId to targetKey. Example: if both ids
     * resolve to an empty string, only the toast appears.
     */
    private fun renameDirectory(targetKey: String, rootId: String) {
        if (targetKey == rootId) {
            ToastUtils.showTextToast(this, ResourceUtils.getString(R.string.disk_cur_folder))
        } else {
            viewModel.moveFiles(viewModel.selectedItems, rootId, targetKey)
        }
    }

    /**
     * Works on a copy of the directory data so setting the page type does not alter the view
     * model's own object. Nothing happens if copy returns null or the launcher is not yet
     * registered; the chosen folder comes back in onSelectNavigationResult.
     */
    private fun moveSelectedItems() {
        viewModel.getDirNavViewData().copy()?.let { dirNavData ->
            dirNavData.pageType = BaseDalneTiaFeedViewData.DalneTiaPageType.SELECTED_DIR_PAGE
            CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.moveEvent())
            // Ids of the current selection, passed to the chooser as an ArrayList.
            val ids = mutableListOf<String>()

            viewModel.selectedItems.forEach {
                ids.add(it.id)
            }
            selectNavigationLauncher?.let {
                DalneTiaNavigator.openChooseNav(
                    this,
                    it,
                    dirNavData,
                    1,
                    ArrayList(ids)
                )
            }
        }
    }


    /**
     * Also clears the reference, unlike the other dismiss helpers, so a closed delete or rename
     * dialog is never reused.
     */
    private fun dismissCurrentDialog() {
        currentDialog?.takeIf { it.isShowing }?.dismiss()
        currentDialog = null
    }





    /**
     * Picks the wording in order: select-all first, then a single item, then the plural form.
     * Example: 4 selected without select-all gives the plural title and message for 4. Deletion
     * runs only from the neutral button and uses the selection as it is at click time; cancel just
     * closes.
     */
    private fun showDeleteConfirmDialog() {
        CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.deleteEvent("drive"))
        val count = viewModel.selectedItems.size
        val title: String
        val message: String
        if (viewModel.isSelectAllChecked) {
            title = getString(R.string.all_folder_delete)
            message = getString(R.string.delete_message_all)
        } else if (count == 1) {
            title = getString(R.string.single_folder_delete)
            message = getString(R.string.folder_alert_privacy)
        } else {
            title = ResourceUtils.getQuantityString(R.plurals.messages_delete_title, count, count)
            message = ResourceUtils.getQuantityString(R.plurals.messages_delete_msg, count, count)
        }
        currentDialog = CloudCommonDialogHelper.createDialogBuilder(this).setTitle(title).setMessage(message)
            .setNeutralButton(
                getString(R.string.delete_action)
            ) { _, _ ->
                viewModel.deleteFiles(viewModel.selectedItems)
            }.setNegativeButton(getString(R.string.cancel)) { _, _ -> }.show()
    }

    /**
     * Loading shows the loading dialog. Success toasts the count only when it is above 0 (a count
     * of 0 shows nothing) and then leaves select mode. Failure shows the error. Any other state is
     * ignored.
     */
    private fun onDownloadResult(status: FeedState) {
        CloudLog.d(TAG, "onDownloadResult, status = ${status.javaClass.simpleName}")
        when (status) {
            is FeedState.Loading -> {
                showLoadingDialog(false)
            }

            is FeedState.Success -> {
                CloudLog.d(TAG, "download success, size = ${status.count}")
                if (status.count > 0) {
                    val text =
                        resources.getQuantityString(R.plurals.download_folder_success, status.count, status.count)
                    ToastUtils.showTextToast(this, text)
                }
                refreshList()
                hideLoadingDialog()
            }

            is FeedState.Failure -> {
                CloudLog.e(TAG, "download fail: code = ${status.code}, msg = ${status.msg}")
                showOperationError(status)
                hideLoadingDialog()
            }
            else -> {}
        }
    }

    /**
     * Follows the download handler's pattern without a success toast; success leaves select mode.
     */
    private fun onRenameResult(status: FeedState) {
        CloudLog.d(TAG, "onRenameResult, status = ${status.javaClass.simpleName}")
        when (status) {
            is FeedState.Loading -> {
                showLoadingDialog(false)
            }

            is FeedState.Success -> {
                CloudLog.d(TAG, "rename success")
                refreshList()
                hideLoadingDialog()
            }

            is FeedState.Failure -> {
                CloudLog.e(TAG, "rename fail: code = ${status.code}, msg = ${status.msg}")
                showOperationError(status)
                hideLoadingDialog()
            }
            else -> {}
        }
    }

    /**
     * Same pattern: success leaves select mode, failure shows the error, and the loading dialog is
     * hidden in both cases.
     */
    private fun onMoveResult(status: FeedState) {
        CloudLog.d(TAG, "onMoveResult, state = ${status.javaClass.simpleName}")
        when (status) {
            is FeedState.Loading -> {
                showLoadingDialog(false)
            }

            is FeedState.Success -> {
                CloudLog.d(TAG, "moveSelectedItems success")
                refreshList()
                hideLoadingDialog()
            }

            is FeedState.Failure -> {
                CloudLog.e(TAG, "moveSelectedItems fail: code = ${status.code}, msg = ${status.msg}")
                showOperationError(status)
                hideLoadingDialog()
            }
            else -> {}
        }
    }

    /**
     * Same pattern as the move handler, so a successful delete also returns the screen to normal
     * mode.
     */
    private fun onDeleteResult(status: FeedState) {
        CloudLog.d(TAG, "onDeleteResult, state = ${status.javaClass.simpleName}")
        when (status) {
            is FeedState.Loading -> {
                showLoadingDialog(false)
            }

            is FeedState.Success -> {
                CloudLog.d(TAG, "delete success")
                refreshList()
                hideLoadingDialog()
            }

            is FeedState.Failure -> {
                CloudLog.e(TAG, "delete fail: code = ${status.code}, msg = ${status.msg}")
                showOperationError(status)
                hideLoadingDialog()
            }

            else -> {}
        }

    }

    /**
     * Success closes the create-folder dialog but does not call refreshList, so select mode is
     * unchanged. Failure keeps the dialog open so the name can be edited.
     */
    private fun onCreateFolderResult(status: FeedState) {
        CloudLog.d(TAG, "onCreateFolderResult, state = ${status.javaClass.simpleName}")
        when (status) {
            is FeedState.Loading -> {
                showLoadingDialog(false)
            }

            is FeedState.Success -> {
                dismissCreateDirDialog()
                hideLoadingDialog()
            }

            is FeedState.Failure -> {
                CloudLog.e(TAG, "createFolder fail: code = ${status.code}, msg = ${status.msg}")
                showOperationError(status)
                hideLoadingDialog()
            }

            else -> {}
        }
    }


    /**
     * The input dialog is built once and reused; each show resets the text to the default folder
     * title with the cursor at its end. onCreateDirConfirmed reads the name from this same dialog.
     */
    private fun showCreateDirDialog() {
        val title = getString(R.string.create_folder)
        if (createDirDialog == null) {
            val v = this
            createDirDialog = DialogUtil.createInputDialog(
                this,
                getString(R.string.create_folder),
                title,
                ""
            ) { onCreateDirConfirmed(v, it) }
        }
        createDirDialog?.findViewById<COUIInputView>(R.id.edit_input)?.let {
            it.editText?.apply {
                setText(title)
                text?.let { str -> setSelection(str.length) }
                requestFocus()
            }
        }

        createDirDialog?.show()
    }

    private fun showRenameDialog() {
        CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.renamedEvent())
        // Returns without a dialog when nothing is selected. The first selected item must be a
        // DalneTiaFileViewData, or the cast throws ClassCastException.
        val selectedIteme = viewModel.selectedItems.firstOrNull() ?: return
        val selectedItem = (selectedIteme as DalneTiaFileViewData)
        // Folders and files get different title and message strings.
        val titleResId = if (selectedItem.isFolder) R.string.disk_folder_rename else R.string.disk_rename
        val messageResId = if (selectedItem.isFolder) R.string.disk_confirm else R.string.disk_open_anyway
        val title = getString(titleResId)
        // Folders keep their full title; files drop the extension via FilenameUtils.getBaseName,
        // so "report.pdf" is prefilled as "report".
        val nameWithoutSuffix =
            if (selectedItem.isFolder) selectedItem.title else org.apache.commons.io.FilenameUtils.getBaseName(selectedItem.title)
        val dialog = DialogUtil.createInputDialog(
            this,
            title,
            nameWithoutSuffix,
            getString(messageResId)
        ) { onRenameConfirmed(this, selectedIteme, selectedItem, it) }
        val editText = dialog.findViewById<COUIInputView>(R.id.edit_input)?.editText
        editText?.apply {
            setText(nameWithoutSuffix)
            // Puts the cursor at the end of the prefilled name, but no further than position 50; a
            // 60-character name leaves it at 50.
            text?.let { setSelection(minOf(it.length, 50)) }
            requestFocus()
        }
        dialog.show()
        // Stored so onRenameConfirmed can read the input and the dialog can be dismissed later.
        currentDialog = dialog
    }

    /**
     * The reference is kept because showCreateDirDialog reuses the same dialog.
     */
    private fun dismissCreateDirDialog() {
        createDirDialog?.takeIf { it.isShowing }?.dismiss()
    }

    private fun dismissPendingDialog() {
        pendingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    private fun dismissBottomFunDialog() {
        bottomFunDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * Reached from the floating button after the PRD check in bindFloatingButtonClick.
     */
    override fun onMainButtonClick() {
        doLauncherSelectActivity()
    }

    /**
     * Open so subclasses can replace the action; by default it tracks the add event with the
     * upload string and opens the bottom sheet.
     */
    protected open fun doLauncherSelectActivity() {
        val prdParam = ResourceUtils.getString(R.string.cloud_zenvevia_upload)

        CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.addEvent(prdParam))
        showBottomFunDialog()
    }

    /**
     * Choosing a file type needs permissions: on grant the sheet closes and the picker opens for
     * the current directory, while a rejection does nothing. Creating a folder needs a network;
     * offline, the sheet stays open and a toast is shown.
     */
    private fun showBottomFunDialog() {
        val callback = object : DalneTiaBottomFunView.Callback {
            override fun onFileTypeSelected(
                localFileViewType: LocalFileViewType
            ) {
                checkAllPermission(object : PermissionCallback {
                    override fun onPermissionGranted() {
                        dismissBottomFunDialog()
                        DalneTiaNavigator.openLocalFilePicker(
                            this@DalneTiaHomeActivityV3,
                            viewModel.getDirNavViewData(),
                            localFileViewType
                        )
                    }

                    override fun onPermissionRejected(rejectPermissions: List<String>) {
                    }
                })
            }

            override fun onCreateFolder() {
                if (!NetworkUtil.isNetworkConnected(this@DalneTiaHomeActivityV3)) {
                    ToastUtils.showToast(this@DalneTiaHomeActivityV3, R.string.common_disk_no_network)
                    return
                }
                dismissBottomFunDialog()
                showCreateDirDialog()
            }
        }

        bottomFunDialog = CloudCommonDialogHelper.createDialogBuilder(this).setTitle(R.string.cloud_zallario)
            .setView(DalneTiaBottomFunView(this).apply { this.callback = callback })
            .setNegativeButton(R.string.common_cancel, null).show()

    }

    /**
     * Permissions come first, then isCloudAvailable is observed. On true, the DialogUtil.showRetry
     * dialog is shown and its confirm button calls setEnableUseGprsTransferInCurProgress before
     * checkRepeatDownload; on false, checkRepeatDownload runs directly. A rejection does nothing.
     */
    private fun startDownload() {
        CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.downloadEvent())
        checkAllPermission(object : PermissionCallback {
            override fun onPermissionGranted() {
                commonViewModel.isCloudAvailable().observe(this@DalneTiaHomeActivityV3) {
                    if (it) {
                        val v = this@DalneTiaHomeActivityV3
                        pendingDialog = DialogUtil.showRetry(v) { _, _ ->
                            DalneTiaGlobalCache.setEnableUseGprsTransferInCurProgress()
                            v.checkRepeatDownload()
                        }
                    } else {
                        checkRepeatDownload()
                    }
                }
            }

            override fun onPermissionRejected(rejectPermissions: List<String>) {
            }

        })

    }

    /**
     * Called after each successful operation; clearing select mode makes the selectMode observer
     * restore the normal toolbar and hide the bottom navigation.
     */
    private fun refreshList() {
        viewModel.setSelectMode(false)
    }

    /**
     * Reads "upload_uri_list"; a missing or empty list closes the screen. Otherwise the entries
     * are built asynchronously and arrive through the shareState observer set up in
     * initBackgroundUploadViewModel.
     */
    private fun handleIntentUpload(intent: Intent) {
        CloudLog.v(TAG, "handleTypeUpload start!")
        val uris = intent.getParcelableArrayListExtra<Uri>("upload_uri_list")
        if (uris == null || CollectionUtils.isEmpty(uris)) {
            CloudLog.e(TAG, "The uniqueId should not be null!")
            finish()
        } else {
            createShareUploadData(uris)
            CloudLog.d(TAG, "handleTypeUpload end mShareUploadData size:" + shareUploadData.size + "!")
        }
    }

    private fun checkRepeatDownload() {
        // The MD5 check applies only to one selected file item. Several items download directly. A
        // single item that is not a DalneTiaFileViewData does nothing.
        if (viewModel.selectedItems.size == 1) {
            val singleItem = viewModel.selectedItems[0]
            CloudLog.i(TAG, "singleItem:$singleItem")
            if (singleItem is DalneTiaFileViewData) {
                // The LiveData reports whether the file's MD5 check is true for this item.
                val data = viewModel.checkFileMd5(singleItem)
                data.observe(this
                ) {
                    // The selection is read again when the dialog is confirmed, so the download
                    // uses whatever is selected at that moment.
                    if (it) {
                        val v = this
                        DialogUtil.showRepeatDownloadDialog(v) { _, _ ->
                            v.viewModel.downloadSelected(
                                v.viewModel.downloadFolder,
                                v.viewModel.selectedItems
                            )
                        }
                    } else {
                        viewModel.downloadSelected(viewModel.downloadFolder, viewModel.selectedItems)
                    }
                }
            }
        } else {
            viewModel.downloadSelected(viewModel.downloadFolder, viewModel.selectedItems)
        }
    }

    override fun onApplyWindowInsetsContentView(
        v: View,
        insets: WindowInsetsCompat
    ) {
        // After the base inset handling, the bottom navigation container gets navigation-bar
        // padding so its items sit above the system bar.
        super.onApplyWindowInsetsContentView(v, insets)
        WindowInsetsUtils.applyNavigationBarPadding(window, flBottomNavigationView)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val layoutParams = nearFeedbackFloatingButton.layoutParams as ViewGroup.MarginLayoutParams
        // Re-read because the dimension resource can differ per configuration; assigning
        // layoutParams again applies the new margin.
        layoutParams.marginEnd = ResourceUtils.getDimensionPixelSize(baseContext, R.dimen.floating_button_margin_end)
        nearFeedbackFloatingButton.layoutParams = layoutParams
    }


    /**
     * The message "empty dirs" gets its own toast, a null or empty message falls back to a generic
     * error, and any other text is shown as received.
     */
    private fun showOperationError(status: FeedState.Failure) {
        if ("empty dirs" == status.msg) {
            ToastUtils.showToast(this, R.string.operation_fali_dir_null)
        } else {
            val msg = status.msg
            if (msg.isNullOrEmpty()) {
                ToastUtils.showToast(this, R.string.unknown_internal_error)
            } else {
                ToastUtils.showTextToast(this, msg)
            }
        }
    }

    private fun updateFloatingButtonVisibility() {
        // Only an exact true shows the button; a null value counts as off.
        if (commonViewModel.getDriverConfig().value != true) {
            CloudLog.i(TAG, "setFloatingButtonVisibility exp prd is not open !!!")
            nearFeedbackFloatingButton.visibility = View.GONE
        } else if (viewModel.isSelectMode) {
            CloudLog.i(TAG, "setFloatingButtonVisibility but is select mode !!!")
            nearFeedbackFloatingButton.visibility = View.GONE
        } else {
            // The click listener is rebound each time the button becomes visible.
            nearFeedbackFloatingButton.visibility = View.VISIBLE
            bindFloatingButtonClick()
        }
    }

    private fun showNormalToolbar() {
        with(toolbar) {
            // The menu is rebuilt only when the transfer action is missing, which happens on the
            // first call or after the select menu was shown; repeat calls keep the existing menu.
            if (menu.findItem(R.id.action_transfer) == null) {
                menu.clear()
                setNavigationIcon(R.drawable.cloud_back)
                inflateMenu(R.menu.cloud_home_menu)
                setIsTitleCenterStyle(false)
                setTitle(R.string.cloud_drive)
            }
        }
        updateSelectMenuItem()
        // With no transfer count yet, -1 is passed as the count.
        updateTransferRedDot(viewModel.transferNum.value ?: -1)
        updateFloatingButtonVisibility()
        // Normal mode hides the bottom navigation and resets the navigation bar color to 0.
        flBottomNavigationView.visibility = View.GONE
        setNavigationBarBackgroundColor(0)
    }

    /**
     * Always clears and inflates the selected-item menu, removes the navigation icon and centers
     * the title, then shows the bottom navigation with its selected background color.
     */
    private fun showSelectToolbar() {
        with(toolbar) {
            menu.clear()
            setTitle(R.string.select_title_no_select)
            setNavigationIcon(null)
            setIsTitleCenterStyle(true)
            inflateMenu(R.menu.item_long_clicked_menu)
        }
        updateFloatingButtonVisibility()
        flBottomNavigationView.visibility = View.VISIBLE
        setNavigationBarBackgroundColor(ContextCompat.getColor(this, R.color.selected_bottom_nav_bg))
    }

    override fun onBackPressedCompat() {
        // The default back behaviour runs only when handleBackPressed returns false.
        if (!viewModel.handleBackPressed()) {
            super.onBackPressedCompat()
        }
    }

    private fun updateSelectMenuItem() {
        val feedItems = viewModel.feedItemsSnapshot
        // The select action is shown only if the loaded items include at least one
        // DalneTiaFileViewData.
        val hasFile = feedItems.any { it is DalneTiaFileViewData }
        // In select mode action_select is not in the menu, so findItem returns null and nothing
        // changes.
        toolbar.menu.findItem(R.id.action_select)?.apply { isVisible = hasFile }
    }

    /**
     * Download and delete are enabled for any non-empty selection, rename only for exactly one
     * item. Move is always enabled when hasMore is false; when it is true, move needs at least one
     * loaded folder item that is not checked. Example: 2 selected, hasMore true, no unchecked
     * folder loaded leaves only download and delete enabled. Every other item id is disabled.
     */
    private fun updateBottomMenuEnabled(selectedCount: Int) {
        if (selectedCount == 0) {
            val menu = bottomNavigationView.menu
            for (index in 0 until menu.size()) {
                menu.getItem(index).isEnabled = false
            }
            return
        }
        val enabledIds = ArrayList<Int>().apply {
            add(R.id.bottom_item_download)
            add(R.id.bottom_item_delete)
            if (selectedCount == 1) {
                add(R.id.bottom_item_rename)
            }
            if (viewModel.hasMore) {
                for (item in viewModel.feedItemsSnapshot) {
                    if (item is DalneTiaFileViewData && item.isFolder && !item.isChecked) {
                        add(R.id.bottom_item_move)
                        break
                    }
                }
            } else {
                add(R.id.bottom_item_move)
            }
        }
        val menu = bottomNavigationView.menu
        for (index in 0 until menu.size()) {
            val item = menu.getItem(index)
            item.isEnabled = enabledIds.contains(item.itemId)
        }
    }

    /**
     * Acts only while the normal menu is shown. A count of 0 becomes -1; every other value,
     * including -1, is passed unchanged, so 5 shows as 5.
     */
    private fun updateTransferRedDot(count: Int) {
        CloudLog.d(TAG, "updateTransferRedDot count = $count")
        if (toolbar.menu.findItem(R.id.action_transfer) != null) {
            CloudLog.d(TAG, "updateTransferRedDot setRedDot: $count")
            if (count == 0) {
                toolbar.setRedDot(R.id.action_transfer, -1)
            } else {
                toolbar.setRedDot(R.id.action_transfer, count)
            }
        }
    }

    /**
     * Open so subclasses can supply another loader; it is called once from initViewModel.
     */
    protected open fun createDataLoader(): DalneTiaDataLoader = DalneTiaHomeViewDataLoader()

    /**
     * Offline, a toast is shown and false is returned, so the item is not displayed as selected.
     * Otherwise any current dialog is dismissed before the action starts, and true is returned.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtils.showToast(this, R.string.common_disk_no_network)
            return false
        }
        dismissCurrentDialog()
        when (item.itemId) {
            R.id.bottom_item_download -> startDownload()
            R.id.bottom_item_move -> moveSelectedItems()
            R.id.bottom_item_rename -> showRenameDialog()
            R.id.bottom_item_delete -> showDeleteConfirmDialog()
        }
        return true
    }

    /**
     * The result is delivered through chooseNavViewModel.shareState, which is only observed once
     * initBackgroundUploadViewModel has run.
     */
    private fun createShareUploadData(uris: List<Uri>) {
        CloudLog.d(TAG, "createShareUploadData start!")
        chooseNavViewModel.createShareUploadData(uris)
    }

    /**
     * Reads the typed text from currentDialog and compares it with the same prefill
     * showRenameDialog used. An unchanged name closes the dialog without a request; offline shows
     * a toast and closes it; otherwise renameFile is called with the typed name.
     */
    private fun onRenameConfirmed(v: DalneTiaHomeActivityV3,
                                  selectedItem: BaseDalneTiaFeedViewData,
                                  selectedItem2: DalneTiaFileViewData,
                                  it: View) {
        val newName = currentDialog?.findViewById<COUIInputView>(R.id.edit_input)?.getEditText()?.getText().toString()
        val prefilledName =
            if (selectedItem2.isFolder) selectedItem2.title else org.apache.commons.io.FilenameUtils.getBaseName(selectedItem2.title)
        if (newName == prefilledName) {
            dismissCurrentDialog()
        } else if (!NetworkUtil.isNetworkConnected(v)) {
            ToastUtils.showToast(v, R.string.common_disk_no_network)
            dismissCurrentDialog()
        } else {
            viewModel.renameFile(selectedItem2, newName)
        }
    }

    /**
     * An empty or missing name returns without tracking or closing. Offline shows a toast and
     * closes the dialog. Otherwise createFolder runs, and the dialog is closed by
     * onCreateFolderResult on success.
     */
    private fun onCreateDirConfirmed(v: DalneTiaHomeActivityV3, it: View) {
        createDirDialog?.let {
            val name = it.findViewById<COUIInputView>(
                R.id.edit_input
            )?.editText?.text?.toString()
            if (name.isNullOrEmpty()) {
                return
            }
            CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.addFolderEvent())
            if (!NetworkUtil.isNetworkConnected(v)) {
                ToastUtils.showToast(v, R.string.common_disk_no_network)
                dismissCreateDirDialog()
                return
            }
            viewModel.createFolder(name)
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled chooser changes nothing. A missing result extra or
     * rootId becomes an empty string, as does a missing current root id, and renameDirectory then
     * compares the two.
     */
    private fun onSelectNavigationResult(v: DalneTiaHomeActivityV3, it: ActivityResult) {
        CloudLog.i(
            TAG,
            "selectNavigationLauncher result code:" + it.resultCode
        )
        if (it.resultCode == RESULT_OK) {
            val dataNavData = it.data?.getParcelableExtra<DalneTiaDirNavViewData>(
                "result_dir_nav"
            )
            val targetKey = dataNavData?.rootId ?: ""
            val rootID = v.viewModel.getDirNavViewData().rootId ?: ""
            v.renameDirectory(targetKey, rootID)
        }
    }
}
