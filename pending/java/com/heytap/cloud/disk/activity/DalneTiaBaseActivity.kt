package com.heytap.cloud.disk.activity

import android.os.Bundle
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

    private var loadingView: DalneTiaDefaultLoadingView? = null
    private val commonViewModel by lazy { DalneTiaCommonViewModel.fromActivity(this) }
    private val coldStorageViewModel by lazy { DalneTiaColdStorageViewModel.fromActivity(this) }

    /**
     * Created on first use. parentView is read only at that moment, so an override must already
     * return its container by the first loading call.
     */
    private fun ensureLoadingView(): DalneTiaDefaultLoadingView {
        if (loadingView == null) {
            loadingView = DalneTiaDefaultLoadingView(this)
            loadingView!!.setParentView(parentView)
        }
        return loadingView as DalneTiaDefaultLoadingView
    }

    open val parentView: ViewGroup?
        get() = null

    private fun showWindowDialog(
        params: SpaceWindowInfoParams,
        info: SpaceWindowInfo
    ) {
        // Hidden window info shows nothing and does not call onNoWindowInfo either.
        if (!info.displayable) {
            return
        }

        // The dialog cannot be cancelled, so the button is the only way out. Pressing it reports
        // the popup and then closes this activity.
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

    fun checkAllPermission(callback: PermissionCallback) {
        val request = PermissionRequest.builder()
            .capability(StorageCapabilityList.manageStorage)
            .title(2131821538)
            .build()
        CloudPermissionManager()
            .requestFromActivity(
                this,
                request,
                callback,
                "DalneTiaBaseActivity_checkAllPermission"
            )
    }

    fun checkColdStorage(
        pageId: String,
        callback: ColdStorageCallback? = null
    ) {
        val params = SpaceWindowInfoParams("archive", pageId)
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
        ensureLoadingView().showLoading {
            // do nothing.
        }
    }

    open fun dismissLoadingState() {
        ensureLoadingView().dismissLoading()
    }

    override fun hideLoadingView() {
        ensureLoadingView().hideLoading()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any emission of false closes the screen, so pages built on this class never stay open
        // once logged out.
        commonViewModel.loggedIn.observe(this, {
            if (!it) {
                finish()
            }
        })
        commonViewModel.refreshDriverConfig()
    }

    override fun showEmptyView() {
        // A config that has not loaded yet (null) counts as closed.
        val isOpen = commonViewModel.driverConfig.value == true
        ensureLoadingView().updateState(isOpen)
    }

    override fun showErrorView() {
        ensureLoadingView().showError()
    }

    interface ColdStorageCallback {
        fun onNoWindowInfo()
    }
}
