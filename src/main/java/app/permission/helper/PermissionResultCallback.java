/*
 * Receives the final PermissionResult of a permission request.
 */
package app.permission.helper;

import androidx.annotation.NonNull;

public interface PermissionResultCallback {
    void onResult(@NonNull PermissionResult permissionResult);
}
