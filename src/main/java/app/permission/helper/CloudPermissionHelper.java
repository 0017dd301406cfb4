/*
 * Static helpers that turn a PermissionRequest's capabilities into what the permission UI needs:
 * one explanatory statement, per-permission reject button labels, and the ordered permission steps
 * to run. Each of these three walks the capabilities from getCapabilities in array order and lets
 * each one contribute. The last two methods instead query the device package manager, one about a
 * system settings route and one about a permission definition.
 */
package app.permission.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloud.permission.capability.CloudPermissionCapability;
import com.heytap.cloud.permission.chain.CloudPermissionStep;
import com.heytap.cloud.permission.chain.PermissionCollector;

import app.context.GlobalContext;

import cloud.zenberix.request.PermissionRequest;

import utils.CloudLog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 权限兜底相关于当前App的UI呈现辅助方法
 */
public final class CloudPermissionHelper {

    /**
     * 根据拒绝的权限列表 选取优先级最高的说明文案
     *
     * @param request 权限请求
     * @param denied 被拒绝的权限
     */
    @Nullable
    public static String getStatement(@NonNull Context context,
                               @NonNull PermissionRequest request,
                               @NonNull String[] denied) {
        CloudPermissionCapability[] capabilities = request.getCapabilities();
        String best = null;
        int bestPriority = Integer.MIN_VALUE;

        // The first capability with a non-empty statement always replaces the initial state, even
        // at priority Integer.MIN_VALUE. After that, only a strictly higher priority replaces it,
        // so ties keep the earlier statement. Example: priorities 1 ('a'), 3 ('b'), 3 ('c') return
        // 'b'. Returns null when every statement is empty.
        for (CloudPermissionCapability cap : capabilities) {
            String statement = cap.getStatement(context, denied);
            if (!TextUtils.isEmpty(statement)) {
                int priority = cap.statementPriority();
                if (best == null || priority > bestPriority) {
                    best = statement;
                    bestPriority = priority;
                }
            }
        }
        return best;
    }

    /**
     * 根据拒绝的权限列表 构建拒绝权限时 按钮文案
     * key: 权限名称
     * value: 按钮文案
     *
     * @param request 权限请求
     * @param deniedPermissions 被拒绝的权限
     * @return Map<String, String> 权限 -> 按钮文案列表，可能为空
     */
    @NonNull
    public static LinkedHashMap<String, String> buildRejectUi(
            @NonNull Context context,
            @NonNull PermissionRequest request,
            @NonNull List<String> deniedPermissions
    ) {
        LinkedHashMap<String, String> rejectRes = new LinkedHashMap<>();
        // Copies the denied list into a LinkedHashSet, dropping duplicates while keeping order.
        // Every capability gets the same set and the same result map, so entries build up across
        // capabilities.
        LinkedHashSet<String> denied = new LinkedHashSet<>(deniedPermissions);
        for (CloudPermissionCapability cap : request.getCapabilities()) {
            cap.contributeRejectUi(context, denied, rejectRes);
        }
        return rejectRes;
    }

    /**
     * 收集权限
     */
    @NonNull
    public static List<CloudPermissionStep> buildSteps(@NonNull Context context,
                                                    @NonNull PermissionRequest request) {
        // One collector gathers permissions from every capability before toSteps converts them
        // into steps.
        PermissionCollector collector = new PermissionCollector(context);
        for (CloudPermissionCapability cap : request.getCapabilities()) {
            cap.collectPermissions(context, collector);
        }
        List<CloudPermissionStep> steps = collector.toSteps();
        CloudLog.info("CloudPermissionHelper",
                "buildSteps caps=" + Arrays.toString(request.getCapabilities())
                        + ", steps=" + steps.size());
        return steps;
    }

    /**
     *  判断当前rom版本是否支持跳转到设备的应用权限管理页的路由
     * @return true：支持、false：不支持
     */
    public static boolean canNavigateToAppPermissions() {
        // Any exception, including the package not being installed, is logged and leads to false.
        // False is also returned when the package has no meta-data or lacks the flag.
        ApplicationInfo securitypermission = null;
        try {
            PackageManager packageManager = GlobalContext.getContext().getPackageManager();
            securitypermission = packageManager.getApplicationInfo("com.oplus.securitypermission", PackageManager.GET_META_DATA);
        } catch (Exception e) {
            CloudLog.debug("CloudPermissionHelper", "canNavigateToAppPermissions securitypermission not found:" + e.getMessage());
        }
        if (securitypermission != null) {
            Bundle metaData = securitypermission.metaData;
            if (metaData != null) {
                return metaData.getBoolean("navigateToAppPermissions", false);
            }
        }
        return false;
    }

    /**
     * Reports whether the permission is defined on this device, not whether it is granted:
     * getPermissionInfo throws NameNotFoundException for an unknown permission name.
     */
    public static boolean hasInstalledAppsPermission(@NonNull Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPermissionInfo("com.android.permission.GET_INSTALLED_APPS", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            CloudLog.warn("CloudPermissionHelper", "com.android.permission.GET_INSTALLED_APPS is not available");
            return false;
        }
    }
}
