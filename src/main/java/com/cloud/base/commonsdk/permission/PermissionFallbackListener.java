package com.cloud.base.commonsdk.permission;

import java.util.List;

/**
 * Outcome after the user was sent to the settings screen (or declined to go there).
 */
public interface PermissionFallbackListener {
    void onGranted();

    void onDenied(List<String> rationalePermissions, List<String> deniedPermissions);
}
