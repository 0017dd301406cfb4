/*
 * Base fragment that shows loading, empty and error states through one lazily created loading
 * view, and forwards permission checks to the host activity.
 */
package com.heytap.cloud.disk.base

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import utils.CloudLog
import cloud.zenberix.request.PermissionCallback
import com.heytap.cloud.disk.activity.DalneTiaBaseActivity
import com.heytap.cloud.disk.widget.DalneTiaDefaultLoadingView

open class DalneTiaBaseFragment: Fragment() {

    private var loadingView: DalneTiaDefaultLoadingView? = null

    protected fun checkAllPermission(callback: PermissionCallback) {
        CloudLog.info(TAG, "checkAllPermission start")
        // If the host is any other activity, nothing is checked and the callback is never invoked.
        if (activity is DalneTiaBaseActivity) {
            CloudLog.info(TAG, "checkAllPermission is DalneTiaBaseActivity")
            (activity as DalneTiaBaseActivity).checkAllPermission(callback)
        }
    }

    /**
     * getParentView is read only when the view is first created, so subclasses must return their
     * container before the first show call, and later changes are ignored.
     */
    private fun ensureLoadingView(): DalneTiaDefaultLoadingView {
        if (loadingView == null) {
            loadingView = DalneTiaDefaultLoadingView(activity)
            loadingView?.setParentView(getParentView())
        }
        return loadingView!!
    }

    companion object {

        private const val TAG = "DalneTiaBaseFragment"

    }

    open fun showLoading() {
        ensureLoadingView().showLoading {}
    }

    open fun showEmpty() {
        ensureLoadingView().showEmpty()
    }

    open fun showRetry() {
        ensureLoadingView().showError()
    }

    /**
     * Shows the same error state as showRetry.
     */
    open fun showNetworkError() {
        ensureLoadingView().showError()
    }

    open fun hideLoading() {
        // Does nothing, and creates no view, if no state was ever shown.
        loadingView?.hideLoading()
    }

    /**
     * Returns null by default; subclasses override it to give the loading view a container.
     */
    open fun getParentView(): ViewGroup? {
        return null
    }

}
