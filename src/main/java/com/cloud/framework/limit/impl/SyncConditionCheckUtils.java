/*
 * Static checks that must pass before sync. There must be at least 50 MB of free external storage,
 * the manage-storage permission must be granted, and the package must not be on a fixed block
 * list. Each check returns false to block sync and logs only at debug level.
 */
package com.cloud.framework.limit.impl;

import android.text.TextUtils;

import app.cloud.permission.CloudPermissionManager;
import app.context.GlobalContext;
import utils.CloudLog;

import com.heytap.cloud.commonbase.utils.LocalSpaceUtils;
import com.heytap.cloud.permission.capability.StorageCapabilityRegistry;

public class SyncConditionCheckUtils {
  private static final String TAG = "SyncConditionCheckUtils";
  private static final String[] BLOCKED_PACKAGES = {
    "com.heytap.browser"
  };
  public static boolean hasEnoughStorage() {
    // 至少需要50MB可用空间
    if (LocalSpaceUtils.getExternalAvailableSize() < 52428800L) {
      CloudLog.debug(TAG, "openDatabase : Not enough storage");
      return false;
    }
    return true;
  }
  public static boolean checkSelfPermissions() {
    // A new permission manager is created on every call, so this keeps no state between checks.
    if (!new CloudPermissionManager().isAllGranted(GlobalContext.getContext(), StorageCapabilityRegistry.manageStorage)) {
      if (CloudLog.debugOutputEnabled) {
        CloudLog.info(TAG, "checkSelfPermissions false.");
      }
      return false;
    }

    return true;
  }

  /**
   * The match ignores case, so com.HeyTap.Browser is blocked too. A null or empty name returns
   * false.
   */
  public static boolean isBlockedPackage(String packageName) {
    boolean isBlocked = false;
    if (!TextUtils.isEmpty(packageName)) {
      for (String blockedPackage : BLOCKED_PACKAGES) {
        if (packageName.equalsIgnoreCase(blockedPackage)) {
          isBlocked = true;
          break;
        }
      }
    }
    return isBlocked;
  }
}
