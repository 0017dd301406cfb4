/*
 * Helpers for the app's launcher badge. One decides from the running task list whether this app
 * sits directly above a launcher task, and the other sends a badge count to a badge content
 * provider.
 */
package reddot;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import app.context.GlobalContext;
import app.proxy.ActivityManagerProxy;
import utils.CloudLog;

public class RedDotLauncherHelper {

    public static boolean isLauncherForeground(Context context) {
        List<ActivityManager.RunningTaskInfo> lastForeground;
        try {
            // Asks the proxy for at most five tasks; any exception is treated as a false result.
            lastForeground = ActivityManagerProxy.instance.getRunningTasks(5);
        }catch (Exception e){
            CloudLog.error("RedDotLauncherHelper", "getLastForeground error=  " + e.getMessage());
            return false;
        }
        if (lastForeground == null) {
            return false;
        }
        if (lastForeground.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = lastForeground.get(0);
        // Below Android Q the result is always false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String packageName = runningTaskInfo.baseActivity == null ? null : runningTaskInfo.baseActivity.getPackageName();
            CloudLog.debug("RedDotLauncherHelper", "top packageName =   " + packageName);
            // True only when the top task's base activity is in this app's package and the second
            // task's base package ends with launcher, such as com.android.launcher; a single task
            // or a null base activity gives false.
            if (TextUtils.equals(packageName, GlobalContext.getContext().getPackageName()) && lastForeground.size() > 1) {
                ActivityManager.RunningTaskInfo runningTaskInfo1 = lastForeground.get(1);
                String packageName1 = runningTaskInfo1.baseActivity == null ? null : runningTaskInfo1.baseActivity.getPackageName();
                CloudLog.debug("RedDotLauncherHelper", "second packageName =   " + packageName1);
                if (packageName1 != null && packageName1.endsWith("launcher")) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    public static void showBadgeCount(Context context, int count) {
        if (context != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putInt("app_badge_count", count);
                CloudLog.debug("RedDotLauncherHelper", "showBadge count = " + count);
                // Passes the count under app_badge_count to the provider method setAppBadgeCount;
                // a null context skips the call, and failures such as no provider answering the
                // URI are only logged.
                context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, bundle);
            } catch (Exception e) {
                CloudLog.error("RedDotLauncherHelper", "showBadge error = " + e.getMessage());
            }
        }
    }

}
