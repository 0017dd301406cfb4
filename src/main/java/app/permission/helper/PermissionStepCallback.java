/*
 * Runs one CloudPermissionStep for a request and reports the outcome through the given
 * PermissionResultCallback.
 */
package app.permission.helper;

import androidx.annotation.NonNull;

import com.heytap.cloud.permission.chain.CloudPermissionStep;

import cloud.zenberix.request.PermissionRequest;

public interface PermissionStepCallback {
    void onStep(
            @NonNull CloudPermissionStep step,
            @NonNull PermissionRequest request,
            @NonNull PermissionResultCallback callback
    );
}
