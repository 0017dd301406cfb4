/*
 * Builds the list of runtime permissions the app asks for, chosen by Android version, and reports
 * which of them are still missing. Each has-method and getDeniedPermissions rests on
 * getRequiredPermissions, which checks every entry with Context.checkSelfPermission. Separately,
 * the class checks and requests exemption from battery optimisation. It also maps permissions to
 * display names for dialogs and probes for a system permission-detail screen.
 */
package com.cloud.base.commonsdk.baseutils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.heytap.cloud.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import logging.Logger;

/**
 * The runtime permissions the cloud service asks for, their state and their display names.
 */
public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    /**
     * Builds a new list on each call. From API 33 the three media permissions replace the storage
     * pair, and both branches add media location and contacts, giving five entries on 33 and above
     * and four below.
     */
    private static List<String> requiredPermissions() {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        permissions.add(Manifest.permission.ACCESS_MEDIA_LOCATION);
        permissions.add(Manifest.permission.READ_CONTACTS);
        return permissions;
    }

    /**
     * @param includeGranted false: only the permissions not granted yet
     */
    public static String[] getRequiredPermissions(Context context, boolean includeGranted) {
        List<String> result = new ArrayList<>();
        for (String permission : requiredPermissions()) {
            // Keeps the order of requiredPermissions; for example, with only contacts denied and
            // includeGranted false, the result is just READ_CONTACTS.
            if (includeGranted || context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }
        return result.toArray(new String[0]);
    }

    public static String[] getPermissions(Context context, boolean includeGranted) {
        return getRequiredPermissions(context, includeGranted);
    }

    /**
     * Copies getRequiredPermissions into an ArrayList, so with includeGranted true the result also
     * holds granted permissions.
     */
    public static ArrayList<String> getDeniedPermissions(Context context, boolean includeGranted) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : getRequiredPermissions(context, includeGranted)) {
            denied.add(permission);
        }
        return denied;
    }

    public static boolean hasRequiredPermissions(Context context) {
        // An empty missing list means every required permission is granted.
        boolean granted = getRequiredPermissions(context, false).length == 0;
        Logger.debug(TAG, "hasRequiredPermissions " + granted);
        return granted;
    }

    public static boolean hasPermissions(Context context) {
        return hasRequiredPermissions(context);
    }

    public static boolean hasPermission(Context context) {
        return hasRequiredPermissions(context);
    }

    public static boolean hasRuntimePermissions(Context context) {
        return hasRequiredPermissions(context);
    }

    /**
     * Running in the background: the app is left out of battery optimisation.
     */
    public static boolean hasBackgroundPermission(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A null PowerManager counts as not exempt.
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static void requestBackgroundPermission(Context context) {
        // Skips the system prompt when the app is already exempt.
        if (hasBackgroundPermission(context)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName()));
        // Needed because the context may be an application context, which cannot start an activity
        // without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "requestBackgroundPermission fail " + e.getMessage());
        }
    }

    /**
     * Display name of each permission group in the list, with its description; one entry a group.
     */
    public static LinkedHashMap<String, String> getPermissionNameMap(List<String> permissions) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (permissions == null) {
            return map;
        }
        Context context = app.support.AppContextHolder.getContext();
        for (String permission : permissions) {
            int name;
            int desc;
            if (Manifest.permission.READ_CONTACTS.equals(permission) || Manifest.permission.WRITE_CONTACTS.equals(permission)) {
                name = R.string.permission_name_contacts;
                desc = R.string.permission_desc_contacts;
            } else if ("android.permission.POST_NOTIFICATIONS".equals(permission)) {
                name = R.string.permission_name_notification;
                desc = R.string.permission_desc_notification;
            } else {
                name = R.string.permission_name_storage;
                desc = R.string.permission_desc_storage;
            }
            // Keyed by display name, so permissions of one group collapse: READ_MEDIA_IMAGES and
            // then READ_MEDIA_VIDEO write the storage key twice, and the LinkedHashMap keeps one
            // entry at the position of the first.
            map.put(context.getString(name), context.getString(desc));
        }
        return map;
    }

    /**
     * Whether the system offers the per-app permission list screen.
     */
    public static boolean isPermissionDetailSupported() {
        Context context = app.support.AppContextHolder.getContext();
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
                new Intent("oplus.intent.action.PERMISSION_APP_DETAIL"), 0);
        // True when at least one activity handles the action; a null or empty result means the
        // screen is absent.
        return list != null && !list.isEmpty();
    }
}
