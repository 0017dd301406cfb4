package cloud.zenberix.request;

import java.util.List;

/**
 * Callback for the result of a permission request
 */
public interface PermissionCallback {
    /**
     * Called with the result of the request.
     * @param grantedPermissions resulting permissions
     */
    default void onResult(List<String> grantedPermissions) {
    }

    /**
     * Called when the request is cancelled.
     */
    default void onCancel() {
    }

    /** Called after onResult when nothing was rejected. */
    default void onPermissionGranted() {
    }

    /** Called after onResult with the rejected permissions, or after onCancel with none. */
    default void onPermissionRejected(List<String> rejectPermissions) {
    }
}
