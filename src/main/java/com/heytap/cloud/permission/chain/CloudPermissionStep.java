/*
 * Describes one unit of a chained permission request: a set of runtime permissions asked together,
 * or one special permission. The type field lets CloudPermissionStepChain pick a presenter without
 * checking the subclass.
 */
package com.heytap.cloud.permission.chain;

import androidx.annotation.NonNull;

import storage.permission.SpecialPermission;

/**
 * Atomic step definition for cloud chained permission request.
 */
public abstract class CloudPermissionStep {

    public enum StepType {
        RUNTIME_PERMISSIONS,
        SPECIAL_PERMISSION,
    }

    @NonNull
    public final StepType type;

    /**
     * Package-private, so only classes in this package can subclass.
     */
    CloudPermissionStep(@NonNull StepType type) {
        this.type = type;
    }

    public static final class RuntimePermissionStep extends CloudPermissionStep {
        @NonNull
        public final String[] permissions;

        public RuntimePermissionStep(@NonNull String[] permissions) {
            super(StepType.RUNTIME_PERMISSIONS);
            // Stored without copying; PermissionCollector builds a one-element array for each
            // standalone permission and one array for the batch.
            this.permissions = permissions;
        }
    }

    public static final class SpecialPermissionStep extends CloudPermissionStep {
        @NonNull
        public final SpecialPermission specialPermission;

        public SpecialPermissionStep(@NonNull SpecialPermission specialPermission) {
            super(StepType.SPECIAL_PERMISSION);
            this.specialPermission = specialPermission;
        }
    }
}
