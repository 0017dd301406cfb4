/*
 * Thin static front for the cloud service's runtime permissions over PermissionUtils. Every list
 * getter ends in PermissionUtils.getRequiredPermissions, and every all-granted check ends in
 * PermissionUtils.hasRequiredPermissions, so the differently named methods in each group give the
 * same answer. The no-argument variants take the process context from AppContextHolder. The
 * notification check stands apart and asks the platform directly.
 */
package com.cloud.base.commonsdk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cloud.base.commonsdk.baseutils.PermissionUtils;

import java.util.ArrayList;

import app.support.AppContextHolder;

/**
 * The runtime permissions the cloud service needs (storage/media, contacts) and their state.
 * The boolean {@code includeGranted} of the list getters: false gives only those still missing.
 */
public class PermissionUtils2 {

    public static String[] getRequiredPermissions(Context context, boolean includeGranted) {
        return PermissionUtils.getRequiredPermissions(context, includeGranted);
    }

    /**
     * Uses the holder's context with includeGranted true, so the full list comes back whatever is
     * already granted.
     */
    public static String[] getRequiredPermissions() {
        return getRequiredPermissions(AppContextHolder.getContext(), true);
    }

    public static String[] getRequestPermissions(Context context, boolean includeGranted) {
        return getRequiredPermissions(context, includeGranted);
    }

    public static String[] getRuntimePermissions(Context context, boolean includeGranted) {
        return getRequiredPermissions(context, includeGranted);
    }

    public static String[] getRuntimePermissions() {
        return getRequiredPermissions();
    }

    /**
     * The same list with includeGranted false, from the holder's context.
     */
    public static String[] getMissingPermissions() {
        return getRequiredPermissions(AppContextHolder.getContext(), false);
    }

    /**
     * Passes false to PermissionUtils.getDeniedPermissions; what that flag selects is decided
     * there.
     */
    public static ArrayList<String> getDeniedPermissions(Context context) {
        return PermissionUtils.getDeniedPermissions(context, false);
    }

    public static boolean hasAllPermissions(Context context) {
        return PermissionUtils.hasRequiredPermissions(context);
    }

    public static boolean hasPermissions(Context context) {
        return hasAllPermissions(context);
    }

    public static boolean hasPermission(Context context) {
        return hasAllPermissions(context);
    }

    public static boolean isAllPermissionGranted(Activity activity) {
        return hasAllPermissions(activity);
    }

    public static boolean isGranted(Activity activity) {
        return hasAllPermissions(activity);
    }

    /**
     * Notifications need a runtime grant from Android 13 on.
     */
    public static boolean shouldRequestNotification(Context context) {
        // The && short-circuits: below TIRAMISU, checkSelfPermission is never reached and the
        // answer is false. From TIRAMISU on, it is true only while POST_NOTIFICATIONS is not
        // granted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED;
    }
}
