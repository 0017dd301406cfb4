package com.heytap.cloud.commonbase.utils;

import android.content.Context;
import android.os.Process;
import android.os.UserManager;

import utils.CloudLog;

/**
 * 获取系统用户的方式。
 * 1. 使用 {@link Process#myUid()}/100000 来获取大部分时候的用户Id;
 * 2. 在 {@link Context} 已经被获取后，使用 {@link UserManager#isSystemUser()} 来获取系统用户判断结果;
 */
public class SystemUserHelper {
    /**
     * 获取系统用户的Id, 0、10、100...
     */
    public static int getCurrentSystemUserId2() {
        // Each user gets a uid range of 100000. For example, uid 1010123 gives user 10.
        int userId = Process.myUid() / 100000;
        CloudLog.info("SystemUserHelper", "getCurrentSystemUserId() systemUserId = " + userId);
        return userId;
    }

    /**
     * 是否是系统用户
     */
    public static boolean isSystemUser(Context context) {
        // A null context or a missing service counts as the system user, so callers keep the
        // default path.
        if (context == null) {
            return true;
        }
        UserManager userManager = context.getSystemService(UserManager.class);
        boolean isSystemUser = true;
        if (userManager != null) {
            isSystemUser = userManager.isSystemUser();
        }
        CloudLog.info("SystemUserHelper", "isSystemUser = " + isSystemUser);
        return isSystemUser;
    }

    /**
     * Returns whether the given user's data has been unlocked
     *
     * @param context Context arg.
     * @return true if the user storage is unlocked
     */
    public static boolean isUserUnlocked(Context context) {
        // Without a context or service, storage is assumed to be unlocked.
        if (context == null) {
            CloudLog.info("SystemUserHelper", "isUserUnlocked# context == null.");
            return true;
        }
        UserManager userManager = context.getSystemService(UserManager.class);
        boolean isUserUnlocked = true;
        if (userManager != null) {
            isUserUnlocked = userManager.isUserUnlocked();
        }
        CloudLog.info("SystemUserHelper", "isUserUnlocked = " + isUserUnlocked);
        return isUserUnlocked;
    }
}
