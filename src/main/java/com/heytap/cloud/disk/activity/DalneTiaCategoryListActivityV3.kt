/*
 * Category-specific variant of the home screen. initData reads the optional "disk_view_data" extra
 * and maps its id through DalneTiaCategory to a title and a local file view type, falling back to
 * a generic title and BROWSER. The title labels the tracking events, and the view type is passed
 * to the local file picker once permissions are granted. Data comes from a DB-backed loader, the
 * recent tab is hidden, and back interception is left to the view model.
 */
package com.heytap.cloud.disk.activity

import com.heytap.cloud.R

import app.events.CloudDriveEvents
import cloud.zenberix.request.PermissionCallback
import com.heytap.cloud.disk.DalneTiaCategory
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.disk.model.bean.LocalFileViewType
import com.heytap.cloud.disk.model.usercase.DalneTiaDataLoader
import com.heytap.cloud.disk.model.usercase.DalneTiaDbDataLoader
import com.heytap.cloud.disk.util.DalneTiaNavigator
import com.heytap.cloud.disk.util.DalneTiaUtils
import com.heytap.cloud.ui.utils.ResourceUtils
import track.CloudTrackManagerV3
import utils.CloudLog

/**
 * 云空间类别列表页面
 */
class DalneTiaCategoryListActivityV3 : DalneTiaHomeActivityV3() {
    companion object {
        private const val TAG = "DalneTiaCategoryListActivity"
    }

    /**
     * Stays BROWSER when no view data extra is present.
     */
    private var viewType: LocalFileViewType = LocalFileViewType.BROWSER
    private var title: String = ""

    override fun doLauncherSelectActivity() {
        CloudLog.i(TAG, "doLauncherSelectActivity, mediaType: $viewType")
        // The picker opens only once the permission is granted. onResult does nothing.
        checkAllPermission(object : PermissionCallback {
            override fun onResult(rejectPermissions: List<String>) {
            }

            override fun onPermissionGranted() {
                CloudTrackManagerV3.getInstance()
                    .upload2(CloudDriveEvents.addEvent(title))
                // The picker gets a freshly created directory nav rather than the data this page
                // was opened with, together with the category's view type.
                DalneTiaNavigator.openLocalFilePicker(
                    this@DalneTiaCategoryListActivityV3,
                    DalneTiaUtils.createDirNav(),
                    viewType
                )
            }
        })
    }

    override fun initData() {
        super.initData()

        val viewData = intent?.getParcelableExtra<BaseDalneTiaFeedViewData>("disk_view_data")
        if (viewData != null) {
            // Inside apply, title and localFileViewType resolve to the category's members, so the
            // activity's title has to be named explicitly.
            DalneTiaCategory.fromId(viewData.id).apply {
                val titleResId = this.title
                viewType = localFileViewType
                this@DalneTiaCategoryListActivityV3.title = ResourceUtils.getString(titleResId)
            }
        } else {
            title = ResourceUtils.getString(R.string.cloud_belrafen)
        }

        // Sent after the title is resolved, so it carries either the category title or the generic
        // one.
        CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.fireClassifyPageEvent(title))
    }

    override fun initView() {
        super.initView()
        val menuItem = bottomNavigationView.menu.findItem(R.id.item_nav_recent)
        // If the menu has no such item, nothing changes.
        menuItem?.isVisible = false
    }

    override fun isInterceptBackPressed(): Boolean {
        return viewModel.shouldInterceptBackPressed()
    }

    override fun createDataLoader(): DalneTiaDataLoader {
        // Replaces the loader the parent creates with a DB-backed one.
        return DalneTiaDbDataLoader()
    }
}
