/*
 * Receives the permission result for the list activity's restore check; a grant or a rejection is
 * only logged under that activity's tag, and the restore does not resume.
 */
package com.cloud.base.commonsdk.backup.restore

import logging.Logger
import permissionresult.PermissionResultListener

class PermissionCallback : PermissionResultListener {
    override fun onPermissionRejected(
        shouldShowRationalPermissions: List<String>,
        rejectPermissions: List<String>
    ) {
        Logger.debug(TAG, "onPermissionReject")
    }

    override fun onPermissionGranted() {
        Logger.debug(TAG, "onPermissionGranted")
    }

    companion object {
        private const val TAG = "DeviceBackUpListActivity"
    }
}
