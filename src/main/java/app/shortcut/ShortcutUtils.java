/*
 * Requests a pinned home-screen shortcut that launches this app and reports back through one
 * shared broadcast receiver. createShortcut registers that receiver, then passes the system an
 * IntentSender for an explicit CREATE_SHORTCUT broadcast carrying the caller's way value. When the
 * broadcast arrives, the receiver checks again that the shortcut is pinned, calls the weakly held
 * callback, uploads a tracking event and unregisters itself. A separate helper asks a platform
 * class, loaded by reflection, whether a package is in an uninstallable-app list.
 */
package app.shortcut;

import com.heytap.cloud.R;

import track.CloudTrackManagerV3;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import com.heytap.cloud.pure.util.BuildVersionUtils;
import com.heytap.cloud.ui.utils.ResourceUtils;

import utils.CloudLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class ShortcutUtils {


    /**
     * Passed as the first argument of the reflected inUninstallableAppConfig call.
     */
    public static int configType = 4;

    public static String shortcutKey = "CREATE_SHORTCUT_KEY";

    /**
     * A single instance serves every request, so each createShortcut call replaces the listener of
     * any earlier one.
     */
    private static final ShortcutReceiver receiver = new ShortcutReceiver();

    /**
     * 判断是否已创建快捷方式
     */
    private static boolean hasPinnedShortcut(Context context, String pinnedShortcutId) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
        for (ShortcutInfo shortcutInfo : pinnedShortcuts) {
            if (shortcutInfo.getId().equals(pinnedShortcutId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 创建快捷方式   快捷方式图标+短标题
     */
    public static boolean createShortcut(Context context, String keyWay, ShortcutCallback callback) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        // The shortcut id is the package name, so the app has at most one such shortcut, and
        // isShortcutPinned checks this same id.
        String id = context.getPackageName();
        Intent shortcutIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, id)
                .setIntent(shortcutIntent)
                .setIcon(Icon.createWithResource(context,
                        com.heytap.cloud.R.drawable.res_shortcut_icon))
                .setShortLabel(ResourceUtils.getString(R.string.shortcut_cloud_title))
                .build();
        Intent pinnedShortcutCallBackIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        pinnedShortcutCallBackIntent.putExtra(shortcutKey, keyWay);
        // Setting the package makes the callback broadcast explicit, so only this app receives it.
        pinnedShortcutCallBackIntent.setPackage(context.getPackageName());
        // An existing pin returns false without registering the receiver or sending a request.
        if (hasPinnedShortcut(context, id)) {
            CloudLog.debug("ShortCutUtils", "createShortCut isPinned");
            return false;
        } else {
            // Registered before the request so the broadcast sent after pinning cannot be missed.
            registerShortcutReceiver(context.getApplicationContext(), callback);
            PendingIntent shortcutCallbackIntent;
            if (BuildVersionUtils.isAndroid14OrAbove()) {
                // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing pending intent and
                // replaces its extras, so the latest keyWay is the one reported.
                shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0,
                        pinnedShortcutCallBackIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0,
                        pinnedShortcutCallBackIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            try {
                // True means only that the request was submitted; the system sends the
                // IntentSender only once the shortcut is actually pinned.
                shortcutManager.requestPinShortcut(pinShortcutInfo, shortcutCallbackIntent.getIntentSender());
                return true;
            } catch (Exception e) {
                CloudLog.error("ShortCutUtils", "createShortCut error:" + e.getMessage());
                // Undoes the registration made above, since no broadcast will follow a failed
                // request.
                context.getApplicationContext().unregisterReceiver(receiver);
                return false;
            }
        }
    }

    /**
     * 判断是否已经创建快捷方式
     */
    public static boolean isShortcutPinned(Context context) {
        return hasPinnedShortcut(context, context.getPackageName());
    }


    /**
     * 检查包名是否在不可卸载应用配置中
     */
    public static boolean isPackageInUninstallableList(String packageName) {
        boolean inList = false;
        try {
            Class<?> oplusPmClass = Class.forName("android.content.pm.OplusPackageManager");
            Object pm = oplusPmClass.newInstance();
            Method iOplusPm = oplusPmClass.getDeclaredMethod("inUninstallableAppConfig", new Class[]{int.class, String.class});
            // Any failure, such as the class or method being absent on the device, leaves inList
            // false.
            inList = (Boolean) iOplusPm.invoke(pm, new Object[]{configType, packageName});
        } catch (Throwable e) {
            CloudLog.error("ShortCutUtils", "checkPackageInList error = " + e.getMessage());
        }
        return inList;
    }

    public interface ShortcutCallback {
        void handle(Context context, Intent intent);
    }

    static class ShortcutReceiver extends BroadcastReceiver {
        /**
         * Held weakly, so a callback the caller no longer references strongly may be collected and
         * then is simply not called.
         */
        private WeakReference<ShortcutCallback> listenerRef;

        public ShortcutReceiver() {
        }

        private void setListener(ShortcutCallback callback) {
            this.listenerRef = new WeakReference(callback);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The pin is checked again so the callback and tracking run only when the shortcut
            // really exists.
            if (ShortcutUtils.hasPinnedShortcut(context, context.getPackageName())) {
                CloudLog.info("ShortCutUtils", "isPinned");
                if (listenerRef != null) {
                    ShortcutCallback listener = listenerRef.get();
                    if (listener != null) {
                        listener.handle(context, intent);
                    }
                }

                String way = intent.getStringExtra(shortcutKey);
                Map<String, String> eventParam = ShortcutEventParams.createShortcutParams(way);
                CloudTrackManagerV3.getInstance().upload2(eventParam);
            }

            // Unregisters after the first broadcast whether or not the shortcut was pinned, making
            // each registration single-use.
            context.unregisterReceiver(ShortcutUtils.receiver);
        }
    }

    public static void registerShortcutReceiver(Context context, ShortcutCallback listener) {
        IntentFilter intentFilter = new IntentFilter("android.intent.action.CREATE_SHORTCUT");
        receiver.setListener(listener);
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

}
