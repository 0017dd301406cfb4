/*
 * Hosts a folder picker for the cloud drive: a DalneTiaFeedListFragment fills flContent, a toolbar
 * menu item creates folders, and a bottom confirm button submits the current folder. onCreate
 * first asks for privacy agreement, then watches the view model's login state; true runs
 * initFragment and initViewModel, false closes the page. The confirm button passes a PRD check and
 * a network check, then hands viewModel.getDirNavViewData() to the subclass through
 * onDirNavSelected. The create-folder dialog calls viewModel.createFolder, and the
 * createFolderState observer then drives the loading dialog, closes the input dialog or shows an
 * error toast.
 */
package com.heytap.cloud.disk.activity

import com.heytap.cloud.R

import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.view.WindowInsetsCompat
import app.events.CloudDriveEvents
import app.prd.PRDCheckManager
import com.garberex.appcompat.edittext.COUIInputView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.disk.fragment.DalneTiaFeedListFragment
import com.heytap.cloud.disk.model.FeedState
import com.heytap.cloud.disk.model.usercase.DalneTiaHomeViewDataLoader
import com.heytap.cloud.disk.util.DalneTiaUtils
import com.heytap.cloud.disk.viewmodel.DalneTiaFeedListViewModel
import com.heytap.cloud.privacy.api.CloudPrivacyManager
import com.heytap.cloud.ui.utils.ToastUtils
import com.heytap.cloud.ui.utils.WindowInsetsUtils
import com.heytap.cloud.ui.view.CloudLargeCouiButton
import track.CloudTrackManagerV3
import ui.dialog.DialogUtil
import utils.CloudLog

abstract class DalneTiaBaseChooseNavActivity : DalneTiaBaseActivity() {
    companion object {
        private const val TAG = "DalneTiaBaseChooseNavActivity"
    }

    /**
     * Stays null until initFragment runs after login; subclasses can read it but only this class
     * assigns it.
     */
    protected var fragment: DalneTiaFeedListFragment? = null
        private set

    /**
     * The input dialog is built on the first create request and then reused; its own confirm
     * callback reads the typed name back through this field.
     */
    private var dialog: AlertDialog? = null

    /**
     * These lazy lookups run on first access, so they need the layout from getLayoutResId to be
     * set by then.
     */
    private val appBarLayout: AppBarLayout by lazy { findViewById(R.id.app_bar_layout) }

    private val toolbar: COUIToolbar by lazy { findViewById(R.id.toolbar) }

    private val contentFrame: FrameLayout by lazy { findViewById(R.id.flContent) }

    private val confirmButton: CloudLargeCouiButton by lazy { findViewById(R.id.btnSubmit) }

    private val bottomView: View by lazy { findViewById(R.id.bottomView) }

    protected val viewModel: DalneTiaFeedListViewModel by lazy { DalneTiaFeedListViewModel.get(this) }

    override fun getLayoutResId(): Int {
        return R.layout.activity_cloud_belrafen_nav
    }

    override fun getParentView(): ViewGroup {
        return contentFrame
    }

    override fun getNearToolbar(): COUIToolbar {
        return toolbar
    }

    override fun initToolbar() {
        super.initToolbar()

        // 悬浮
        setActionBarAndContentTopPadding(appBarLayout, contentFrame)

        toolbar.setNavigationIcon(R.drawable.coui_back_arrow)
        toolbar.setNavigationOnClickListener {
            CloudLog.d(TAG, "close page")
            finish()
        }

        // Only action_create_dir is consumed, returning true; any other item returns false and is
        // not handled here.
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_create_dir) {
                CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.storeDirNewFireButtonEvent())
                // The tracking event is sent on every tap, but the dialog opens only when the PRD
                // check reports agreement.
                PRDCheckManager.getInstance().checkPRDConfig(this) { isAgree: Boolean ->
                    if (isAgree) {
                        showCreateDirDialog()
                    }
                }
                return@setOnMenuItemClickListener true
            }
            return@setOnMenuItemClickListener false
        }
    }

    /**
     * Back presses always reach onBackPressedCompat, which first offers them to
     * viewModel.handleBackPressed and falls back to the default handling only when that returns
     * false.
     */
    override fun isInterceptBackPressed(): Boolean = true

    override fun getTitleResId(): Int = R.string.store_to_dalnetia_dialog_title

    override fun onApplyWindowInsetsContentView(v: View, insets: WindowInsetsCompat) {
        super.onApplyWindowInsetsContentView(v, insets)
        WindowInsetsUtils.applyNavigationBarPadding(window, bottomView)
    }

    override fun onBackPressedCompat() {
        if (!viewModel.handleBackPressed()) {
            super.onBackPressedCompat()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 隐私弹框，同意后才允许继续操作
        CloudPrivacyManager().requestPrivacyAgreement(this) {
            // On refusal the callback simply returns: no tracking, no login observer, and the page
            // is left open.
            if (!it) {
                return@requestPrivacyAgreement
            }
            CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.chooseStoreDirPageEvent())
            // Subclasses decide whether a login check is started; the login-state observer below
            // is registered either way.
            if (shouldCheckLogin()) {
                this.checkLogin("operation")
            }
            // 必须登录
            viewModel.getLoginState().observe(this) {
                // Every emission is acted on: each true value runs initAfterLogin, and any false
                // value finishes the page.
                if (it) {
                    initAfterLogin(savedInstanceState)
                } else {
                    finish()
                }
            }
        }
    }

    private fun initAfterLogin(savedInstanceState: Bundle?) {
        initFragment(savedInstanceState)
        initViewModel()
    }

    abstract fun shouldCheckLogin(): Boolean

    protected open fun initFragment(savedInstanceState: Bundle?) {
        // The extra is optional. If it is missing or not a BaseDalneTiaFeedViewData, a fresh
        // SELECTED_DIR_PAGE view data is used.
        val viewData = intent.getParcelableExtra<Parcelable>("disk_view_data") as? BaseDalneTiaFeedViewData
        val navTypeViewData = viewData ?: DalneTiaUtils.createDirNav(
            BaseDalneTiaFeedViewData.DalneTiaPageType.SELECTED_DIR_PAGE
        )
        // Both branches now give the fragment a SELECTED_DIR_PAGE view data; the extra is changed
        // in place before launch.
        viewData?.pageType = BaseDalneTiaFeedViewData.DalneTiaPageType.SELECTED_DIR_PAGE
        fragment = DalneTiaFeedListFragment.launch(
            this,
            R.id.flContent,
            diskViewData = navTypeViewData
        )
        confirmButton.initStyle()

        // When the PRD check passes, having no network shows a toast and finishes the whole page,
        // while a null current folder only logs and leaves the page open.
        confirmButton.setOnClickListener {
            CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.storeDirUploadEvent())
            PRDCheckManager.getInstance().checkPRDConfig(this) { isAgree: Boolean ->
                if (isAgree) {
                    if (!NetworkUtil.isNetworkConnected(this)) {
                        ToastUtils.showToast(this, R.string.toast_net_error)
                        finish()
                        return@checkPRDConfig
                    }
                    val dirNavViewData = viewModel.getDirNavViewData()
                    if (dirNavViewData == null) {
                        CloudLog.e(TAG, "confirmNav dirNavViewData is null")
                        return@checkPRDConfig
                    }
                    onDirNavSelected(dirNavViewData)
                }
            }
        }
    }

    abstract fun onDirNavSelected(dirNavViewData: BaseDalneTiaFeedViewData)

    protected open fun initViewModel() {
        viewModel.setDataLoader(DalneTiaHomeViewDataLoader())
        viewModel.createFolderState.observe(this) {
            handleCreateFolderResult(it)
        }
    }

    /**
     * Loading shows the loading dialog. Success closes both the input dialog and the loading
     * dialog. Failure shows a toast and hides the loading dialog, but leaves the input dialog
     * open. Any other state is ignored.
     */
    private fun handleCreateFolderResult(data: FeedState) {
        CloudLog.d(
            TAG,
            "onCreateFolderResult, status = ${
                data.javaClass.getSimpleName()
            }"
        )
        when (data) {
            is FeedState.Loading -> {
                showLoadingDialog(false)
            }

            is FeedState.Success -> {
                dismissCreateDialog()
                hideLoadingDialog()
            }

            is FeedState.Failure -> {
                CloudLog.e(TAG, "createFolder fail: code = ${data.code}, msg = ${data.msg}")
                showCreateFolderError(data)
                hideLoadingDialog()
            }

            else -> {
            }
        }
    }

    private fun showCreateFolderError(data: FeedState.Failure) {
        // The exact message "empty dirs" maps to the dirs-full string; a null or empty message
        // gets the generic string; any other text is shown as it is.
        when {
            "empty dirs" == data.msg -> {
                ToastUtils.showToast(this, R.string.createfile_dirs_full)
            }
            data.msg.isNullOrEmpty() -> {
                ToastUtils.showToast(this, R.string.create_file_other)
            }
            else -> {
                ToastUtils.showToastText(this, data.msg)
            }
        }
    }

    private fun dismissCreateDialog() {
        // Does nothing when the dialog was never built or is not showing; the dialog object is
        // kept for reuse.
        dialog?.takeIf { it.isShowing }?.dismiss()
    }

    private fun showCreateDirDialog() {
        val defaultFileName = getString(R.string.cd_create_dir)
        // The input dialog is built only once; later calls skip this block and only reset its text
        // below.
        if (dialog == null) {
            dialog = DialogUtil.showInputDialog(
                this,
                getString(R.string.cd_create_dir),
                defaultFileName,
                ""
            ) {
                // An empty name does nothing here; a non-empty name is checked against the network
                // before createFolder is called.
                val inputEditText =
                    dialog?.findViewById<COUIInputView>(R.id.create_file_name_input)?.getEditText()
                val fileName = inputEditText?.text?.toString()
                if (!fileName.isNullOrEmpty()) {
                    CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.storeDirNewFireConfirmEvent())
                    if (!NetworkUtil.isNetworkConnected(this)) {
                        ToastUtils.showToast(this, R.string.toast_net_error)
                        dismissCreateDialog()
                        return@showInputDialog
                    }
                    // The outcome arrives through createFolderState, which initViewModel routes to
                    // handleCreateFolderResult.
                    viewModel.createFolder(fileName)
                }
            }
        }

        dialog?.apply {
            val inputView = findViewById<COUIInputView>(R.id.create_file_name_input)
            val inputEditText = inputView?.getEditText()

            // Each opening resets the field to the default name with the cursor at its end; for a
            // 10-character default the selection index is 10.
            if (inputEditText != null) {
                inputEditText.setText(defaultFileName)
                inputEditText.setSelection(defaultFileName.length)
                inputEditText.requestFocus()
            }
        }

        dialog?.show()
    }

    protected fun setConfirmText(text: String) {
        confirmButton.text = text
    }

    protected fun setConfirmEnabled(enabled: Boolean) {
        confirmButton.isEnabled = enabled
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        toolbar.apply {
            // The toolbar's own menu is cleared before inflating so repeated calls do not stack
            // duplicate items; the menu argument is only passed on to super.
            this.menu?.clear()
            inflateMenu(R.menu.menu_create_dir)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a still-showing input dialog so it does not outlive the activity.
        dismissCreateDialog()
    }
}
