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
    void onResult(List<String> grantedPermissions);

    /**
     * Called when the request is cancelled.
     */
    void onCancel();
}
