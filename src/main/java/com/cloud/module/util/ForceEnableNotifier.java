/*
 * Posts a notification that opens a module app's system settings page when that app is a disabled
 * system app. checkNotification looks up the package through ModuleMapper. notifyForceEnable picks
 * the name and text and applies the rate limit in ForceEnableHelper. showForceEnableNotification
 * builds and posts the notification, and a tracking event is then uploaded on a background thread.
 */
package com.cloud.module.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.util.HashMap;

import com.cloud.framework.schedule.impl.SyncModuleSupport;
import com.heytap.cloud.R;
import com.heytap.cloud.notification.api.NotificationHelper;

import app.device.DeviceFeatureUtils;
import app.context.GlobalContext;
import utils.CloudLog;
import app.notification.bean.NotificationSimpleBean;
import thread.ThreadUtils;
import track.CloudTrackManagerV3;
import track.EventSessionHelper;

public class ForceEnableNotifier {

    /**
     * Does nothing when the module has no mapped package, or when its package is enabled or not
     * flagged as a system app. A package that cannot be found is only logged.
     */
    public static void checkNotification(String module) {
        CloudLog.error("CloudCheckForceEnable", "checkNotification module = " + module);
        String packageName = ModuleMapper.getPackageByModule(module);
        if (!TextUtils.isEmpty(packageName)) {
            try {
                ApplicationInfo info = GlobalContext.getContext().getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_DISABLED_COMPONENTS);
                if (info != null && !info.enabled && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    CloudLog.error("CloudCheckForceEnable", "force-enable packageName = " + packageName);
                    notifyForceEnable(module);
                }
            } catch (PackageManager.NameNotFoundException e) {
                CloudLog.error("CloudCheckForceEnable", "checkNotification packageName = " + packageName + e.getMessage());
            }
        }
    }

    /**
     * Uploads one view event for the notice bar. notifyForceEnable passes the notification text as
     * the scene.
     */
    private static void reportReuse(String name, String scene) {
        HashMap<String, String> reuseDataMap = EventSessionHelper.buildBaseParams("notice_bar_reuse", "notice_board", "view");
        reuseDataMap.put("type", "view");
        reuseDataMap.put("event_result", "empty");
        reuseDataMap.put("reuse_app", name);
        reuseDataMap.put("reuse_scene", scene);
        CloudTrackManagerV3.getInstance().upload2(reuseDataMap);
    }

    /**
     * Returns without posting when context is null or any of the three strings is empty.
     */
    private static void showForceEnableNotification(Context context, String appKey, String title, String text) {
        if (context == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(title) || TextUtils.isEmpty(text)) {
            return;
        }

        CloudLog.debug("CloudCheckForceEnable", "showAppForceEnableNotification pkgName : "
                + appKey + ",title " + title + ",content " + text);

        // Fallback id kept when the derived id fails to parse.
        int id = 10000;
        try {
            // Example: hash 123456789 gives 12345, so the id is 1000012345. A negative hash keeps
            // only its non-negative bits, and the quotient keeps its last five digits, so the id
            // stays within int range.
            int hashCode = appKey.hashCode() & Integer.MAX_VALUE;
            // 以"10000"为前缀拼接包名哈希值作为通知id，解析失败时使用默认id
            String idStr = "10000"
                    + (hashCode > 10000 ? hashCode / 10000 % 100000 : hashCode);
            id = Integer.parseInt(idStr);
            CloudLog.debug("CloudCheckForceEnable", "showAppForceEnableNotification id " + id);

        } catch (NumberFormatException e) {
            CloudLog.error("CloudCheckForceEnable", "showAppForceEnableNotification get id error " + e.toString());
        }


        // Opens the system app-details screen for appKey. Selector and component are cleared, so
        // only the action and the package URI pick the target.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", appKey, null));
        intent.setSelector(null);
        intent.setComponent(null);
        // The request code is the same id, so each derived id gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT updates an existing one with that id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationSimpleBean bean = new NotificationSimpleBean()
                .setTitle(title)
                .setContent(text)
                .setContentIntents(contentIntent)
                .setId(id)
                .setChannelId("FEATURE_STATUS_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        // BigTextStyle lets the full text show when the notification is expanded.
        NotificationHelper.buildNotification(context, bean.create());
    }

    private static void notifyForceEnable(String module) {
        String appName = "";
        String text;
        Context context = GlobalContext.getContext();

        // Only two kinds of module can notify. app_platform gets a fixed name and one of two texts
        // chosen by DeviceFeatureUtils.isFlagSet(). Modules that SyncModuleSupport treats as main
        // modules are named by their app label. Any other module leaves text empty and nothing is
        // shown.
        boolean isPlatformModule = module.equals("app_platform");
        if (isPlatformModule) {
            appName = "AppPlatform";
            text = context.getString(DeviceFeatureUtils.isFlagSet() ?
                    R.string.cloud_open_app_platform_notification :
                    R.string.cloud_enable_app_platform_notification,
                    "AppPlatform");
        } else if (SyncModuleSupport.isMainModule(module)) {
            appName = ForceEnableHelper.getAppLabel(module);
            text = context.getString(R.string.cloud_open_main_module_notification_fmt, appName);
        } else {
            text = "";
        }
        // getAppLabel can return null, which also skips the notification. shouldForceEnable stores
        // a new count whenever it returns true, so it runs only after name and text are known.
        // Calling it earlier would use up the monthly limit without showing anything.
        if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(text)) {
            if (!ForceEnableHelper.shouldForceEnable(module)) {
                //每月最多3次，每天最多1次
                return;
            }
            String title = context.getString(R.string.cloud_open_module_notification_title_fmt, appName);

            // The package is mapped again from the module, giving the same one checkNotification
            // tested.
            showForceEnableNotification(context, ModuleMapper.getPackageByModule(module), title, text);


            reportReuseAsync(appName, text);
        }
    }

    /**
     * Keeps the tracking upload off the caller's thread.
     */
    private static void reportReuseAsync(String
                                                 appName, String content) {
        ThreadUtils.runAsync(() ->
                reportReuse(appName, content));
    }
}
