package com.cloud.base.commonsdk.permission;

import java.util.List;

/**
 * Outcome of a runtime permission request.
 */
public interface PermissionCallback {
    void onGranted();

    /**
     * @param rationalePermissions denied, but the system may still ask for them
     * @param deniedPermissions denied for good: only the settings screen can grant them
     */
    void onDenied(List<String> rationalePermissions, List<String> deniedPermissions);
}
