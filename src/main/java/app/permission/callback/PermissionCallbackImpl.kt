/*
 * Wraps a caller's permission callback, passing each result or cancel on to it and then sending a
 * tracking event from a background thread. A result counts as granted when nothing was rejected. A
 * cancel is passed on as a rejection with an empty list. With a null callback, only the event is
 * sent. The event records the call source and a flag that is "true" only on cancel. It also
 * carries the rejected list, or on cancel the storage check result.
 */
package app.permission.callback

import cloud.zenberix.log.PermissionEventParams
import cloud.zenberix.request.PermissionCallback
import cloud.zenberix.request.PermissionRequest
import com.heytap.cloud.permission.capability.CloudPermissionCapability
import thread.ThreadUtils
import track.CloudTrackManagerV3

class PermissionCallbackImpl(
    private val request: PermissionRequest,
    private val callback: PermissionCallback?,
    private val callSource: String
) : PermissionCallback {
    override fun onResult(rejectPermissions: List<String>) {
        callback?.onResult(rejectPermissions)
        if (rejectPermissions.isEmpty()) callback?.onPermissionGranted() else callback?.onPermissionRejected(rejectPermissions)
        ThreadUtils.execute {
            val params = PermissionEventParams.permissionResultParams(
                callSource,
                "false",
                rejectPermissions.toString()
            )
            CloudTrackManagerV3.getInstance().upload2(params)
        }
    }

    override fun onCancel() {
        callback?.onCancel()
        callback?.onPermissionRejected(emptyList())
        ThreadUtils.execute {
            val isInclude =
                request.getCapabilities().contains(CloudPermissionCapability.MANAGE_EXTERNAL_STORAGE_AND_MEDIA)
            // Empty when the request did not ask for storage and media management, so the check is
            // skipped.
            val storagePermission =
                if (isInclude) PermissionTrackUtils.getStoragePermissionCheckResult() else ""
            val params = PermissionEventParams.permissionResultParams(
                callSource,
                "true",
                storagePermission
            )
            CloudTrackManagerV3.getInstance().upload2(params)
        }
    }
}
