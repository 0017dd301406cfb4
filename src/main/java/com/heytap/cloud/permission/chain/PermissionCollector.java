package com.heytap.cloud.permission.chain;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import storage.permission.SpecialPermission;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Routes platform permission strings into three buckets:
 * <ul>
 *   <li>{@link #addStandalone} - runtime, one request per permission</li>
 *   <li>{@link #addBatched} - runtime, one combined request</li>
 *   <li>{@link #addSpecial} - {@link SpecialPermission}, deduplicated by its permission name</li>
 * </ul>
 * All helpers skip entries that are already granted.
 */
public final class PermissionCollector {
    /**
     * Filled by addBatched. individualPermissions is filled by addStandalone.
     */
    @NonNull
    public final LinkedHashSet<String> groupedPermissions = new LinkedHashSet<>();
    @NonNull
    public final LinkedHashSet<String> individualPermissions = new LinkedHashSet<>();
    @NonNull
    public final LinkedHashMap<String, SpecialPermission> specialPermissions = new LinkedHashMap<>();

    @NonNull
    private final Context context;

    public PermissionCollector(@NonNull Context context) {
        // Keeps the application context rather than an activity.
        this.context = context.getApplicationContext();
    }

    public void addBatched(@NonNull String permission) {
        // Grant state is checked at collection time; a permission already granted never becomes a
        // step.
        if (!isPermissionGranted(context, permission)) {
            groupedPermissions.add(permission);
        }
    }

    public void addStandalone(@NonNull String permission) {
        if (!isPermissionGranted(context, permission)) {
            individualPermissions.add(permission);
        }
    }

    public void addSpecial(@NonNull SpecialPermission specialPermission) {
        if (!specialPermission.isGranted(context)) {
            String key = specialPermission.getPermission();
            // The first instance added under a permission name wins; later duplicates are ignored.
            if (!specialPermissions.containsKey(key)) {
                specialPermissions.put(key, specialPermission);
            }
        }
    }

    /**
     * Emits steps in order: every {@link #addStandalone} permission alone, every {@link #addSpecial}
     * permission, then one batch from {@link #addBatched}.
     */
    @NonNull
    public List<CloudPermissionStep> toSteps() {
        // Example: GET_INSTALLED_APPS standalone, all-files special, and ACCESS_MEDIA_LOCATION
        // plus READ_CONTACTS batched give three steps. Set order keeps insertion order.
        List<CloudPermissionStep> steps = new ArrayList<>();
        for (String permission : individualPermissions) {
            steps.add(new CloudPermissionStep.RuntimePermissionStep(new String[]{permission}));
        }
        for (SpecialPermission special : specialPermissions.values()) {
            steps.add(new CloudPermissionStep.SpecialPermissionStep(special));
        }
        // An empty batch produces no step, so nothing collected yields an empty list.
        if (!groupedPermissions.isEmpty()) {
            steps.add(new CloudPermissionStep.RuntimePermissionStep(
                    groupedPermissions.toArray(new String[0])));
        }
        return steps;
    }

    private static boolean isPermissionGranted(@NonNull Context context, @NonNull String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
