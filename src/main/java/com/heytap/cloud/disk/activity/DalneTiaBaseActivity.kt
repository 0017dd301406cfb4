/*
 * A base activity that gives drive pages shared behaviour: a lazily built loading view, a sign-in
 * check, a storage permission request and a cold-storage pop-up check. On create it observes the
 * common view model's logged-in flag and closes the page when it reports false. It then asks that
 * view model to refresh the driver config, which showEmptyView reads later. Both view models are
 * fetched lazily, so neither is obtained before first use.
 */
package com.heytap.cloud.disk.activity

import android.os.Bundle
import account.manager.CloudAccountManager
import utils.CloudLog
import android.view.ViewGroup
import app.cloud.permission.CloudPermissionManager
import cloud.zenberix.request.PermissionCallback
import cloud.zenberix.request.PermissionRequest
import com.heytap.cloud.disk.viewmodel.DalneTiaColdStorageViewModel
import com.heytap.cloud.disk.viewmodel.DalneTiaCommonViewModel
import com.heytap.cloud.disk.widget.DalneTiaDefaultLoadingView
import com.heytap.cloud.netrequest.io.SpaceWindowInfo
import com.heytap.cloud.netrequest.io.SpaceWindowInfoParams
import com.heytap.cloud.permission.capability.StorageCapabilityList
import com.heytap.cloud.ui.CloudBaseActivity
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper

open class DalneTiaBaseActivity : CloudBaseActivity() {

    /**
     * Built on first need by ensureLoadingView, then reused for the loading, empty and error
     * states.
     */
    private var loadingView: DalneTiaDefaultLoadingView? = null
    private val commonViewModel by lazy { DalneTiaCommonViewModel.get(this) }
    private val coldStorageViewModel by lazy { DalneTiaColdStorageViewModel.get(this) }

    /**
     * Builds the view once and attaches it to getParentView(). The parent is read only on this
     * first call, so a subclass's container must exist before any state is first shown.
     */
    private fun ensureLoadingView(): DalneTiaDefaultLoadingView {
        if (loadingView == null) {
            loadingView = DalneTiaDefaultLoadingView(this)
            loadingView!!.setParentView(getParentView())
        }
        return loadingView as DalneTiaDefaultLoadingView
    }

    /**
     * Subclasses override this to supply the container for the loading view; the base returns
     * null.
     */
    open fun getParentView(): ViewGroup? = null

    private fun showWindowDialog(
        params: SpaceWindowInfoParams,
        info: SpaceWindowInfo
    ) {
        // Info that is not displayable shows nothing and leaves the page open.
        if (!info.displayable) {
            return
        }

        // The dialog cannot be cancelled, so the button is the only way out of it. The button
        // reports the pop-up and then closes the activity.
        CloudCommonDialogHelper.createDialogBuilder(this)
            .setCancelable(false)
            .setTitle(info.title)
            .setMessage(info.text)
            .setPositiveButton(info.okButton) { di, _ ->
                coldStorageViewModel.reportPopup(params, info)
                finish()
            }
            .show()
    }

    /**
     * Requests the manage-storage capability with a fixed description resource. The result arrives
     * through callback, and the string tag identifies this call site.
     */
    fun checkAllPermission(callback: PermissionCallback) {
        val request = PermissionRequest.builder()
            .setCapabilities(StorageCapabilityList.manageStorage)
            .setDescriptionRes(2131821538)
            .build()
        CloudPermissionManager()
            .requestFromActivity(
                this,
                request,
                callback,
                "DalneTiaBaseActivity_checkAllPermission"
            )
    }

    /**
     * Asks a signed-out user to sign in before the page's operation; scene names the operation in
     * the log. A signed-in user is not asked.
     */
    fun checkLogin(scene: String) {
        if (CloudAccountManager.getInstance().isLogin2()) {
            return
        }
        CloudLog.warn("DalneTiaBaseActivity", "checkLogin scene:$scene, not signed in")
        CloudAccountManager.getInstance().loginWithContext(this, null)
    }

    fun checkColdStorage(
        pageId: String,
        callback: ColdStorageCallback? = null
    ) {
        // The pop-up info is looked up under the "archive" type for the given page.
        val params = SpaceWindowInfoParams("archive", pageId)
        // Observed for the activity's lifecycle: non-null info goes to showWindowDialog, while
        // null tells the optional callback that there is no pop-up.
        coldStorageViewModel.checkColdStorage(params)
            .observe(this, {
                if (it != null) {
                    showWindowDialog(params, it)
                } else {
                    callback?.onNoWindowInfo()
                }
            })
    }

    open fun showLoadingState() {
        // The lambda passed to showLoading is empty, so that hook has no effect here.
        ensureLoadingView().showLoading {
            // do nothing.
        }
    }

    open fun dismissLoadingState() {
        ensureLoadingView().hideLoading()
    }

    /**
     * Does the same as dismissLoadingState, but through the base class's public hook.
     */
    public override fun hideLoadingView() {
        ensureLoadingView().hideLoading()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        commonViewModel.getLoggedIn().observe(this, {
            if (!it) {
                finish()
            }
        })
        commonViewModel.refreshDriverConfig()
    }

    public override fun showEmptyView() {
        // A driver config that has not loaded yet (null) is treated as false, just like a closed
        // config.
        val isOpen = commonViewModel.getDriverConfig().value == true
        ensureLoadingView().updateState(isOpen)
    }

    public override fun showErrorView() {
        ensureLoadingView().showError()
    }

    /**
     * Lets callers of checkColdStorage react when no pop-up info is returned.
     */
    interface ColdStorageCallback {
        fun onNoWindowInfo()
    }
}
