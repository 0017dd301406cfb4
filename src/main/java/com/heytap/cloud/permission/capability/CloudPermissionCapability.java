/*
 * Models each cloud feature's permission needs as an enum constant that answers four questions for
 * the running Android version. isGranted says whether the feature is usable now, and
 * collectPermissions hands the permissions still missing to a PermissionCollector.
 * contributeRejectUi adds a title and reason when some were rejected, and getStatement with
 * statementPriority supplies text for a batch about to be requested. In every constant, isGranted
 * and collectPermissions follow the same SDK or helper branches, so the permissions checked are
 * the ones offered for request. Runtime checks go through Context.checkSelfPermission, and
 * all-files access goes through AllFilesAccessPermission.
 */
package com.heytap.cloud.permission.capability;

import com.heytap.cloud.R;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.device.DeviceFeatureUtils;
import app.permission.helper.CloudPermissionHelper;
import com.heytap.cloud.permission.chain.PermissionCollector;
import storage.permission.AllFilesAccessPermission;

import java.util.LinkedHashMap;
import java.util.Set;

@Keep
public enum CloudPermissionCapability {
    /**
     * Storage requirements depend on the API level: 28 and below need READ and
     * WRITE_EXTERNAL_STORAGE, 29 (Q) also needs ACCESS_MEDIA_LOCATION, 30 to 33 need all-files
     * access plus ACCESS_MEDIA_LOCATION, and 34 and above need all-files access only.
     */
    MANAGE_EXTERNAL_STORAGE_AND_MEDIA {
        @Override
        public boolean isGranted(@NonNull Context context) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= Build.VERSION_CODES.R) {
                // From R on, the legacy storage permissions are never consulted; a missing
                // all-files grant returns false before the media-location check runs.
                if (!AllFilesAccessPermission.INSTANCE.isGranted(context)) {
                    return false;
                }
                if (sdk <= Build.VERSION_CODES.TIRAMISU) {
                    return isRuntimeGranted(context, Manifest.permission.ACCESS_MEDIA_LOCATION);
                }
                return true;
            }
            // Both legacy permissions must be held; on 28 and below this is the whole answer.
            boolean storageGranted = isRuntimeGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && isRuntimeGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (sdk == Build.VERSION_CODES.Q) {
                return storageGranted
                        && isRuntimeGranted(context, Manifest.permission.ACCESS_MEDIA_LOCATION);
            }
            return storageGranted;
        }

        @Override
        public void collectPermissions(@NonNull Context context, @NonNull PermissionCollector collector) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= Build.VERSION_CODES.R) {
                // The collector keeps this only while all-files access is not granted, keyed by
                // its permission name, so another capability adding it creates no second step.
                collector.addSpecial(AllFilesAccessPermission.INSTANCE);
                if (sdk <= Build.VERSION_CODES.TIRAMISU) {
                    collector.addBatched(Manifest.permission.ACCESS_MEDIA_LOCATION);
                }
                // Returning here keeps R and later from also queuing the legacy storage
                // permissions.
                return;
            }
            collector.addBatched(Manifest.permission.READ_EXTERNAL_STORAGE);
            collector.addBatched(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (sdk == Build.VERSION_CODES.Q) {
                collector.addBatched(Manifest.permission.ACCESS_MEDIA_LOCATION);
            }
        }

        @Override
        public void contributeRejectUi(@NonNull Context context, @NonNull Set<String> rejectPermissions,
                                        @NonNull LinkedHashMap<String, String> outRejectUi) {
            // A rejection of any one of the three storage runtime permissions yields the single
            // storage entry; the map is keyed by title, so a repeated put replaces the reason but
            // keeps the entry's first position.
            if (rejectPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                    || rejectPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || rejectPermissions.contains(Manifest.permission.ACCESS_MEDIA_LOCATION)) {
                outRejectUi.put(context.getString(R.string.crs_title_certificate_permission_storage),
                        context.getString(R.string.crs_permission_reason_storage));
            }
        }

        @Nullable
        @Override
        public String getStatement(@NonNull Context context, @NonNull String[] permissions) {
            // Only READ_EXTERNAL_STORAGE triggers the statement, so a batch holding just
            // ACCESS_MEDIA_LOCATION gets null from this constant.
            if (containsPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return context.getString(R.string.crs_permission_statement_storage);
            }
            return null;
        }

        @Override
        public int statementPriority() {
            // Lower than CONTACTS_READ's 100 and higher than the default 0.
            return 50;
        }
    },
    INSTALLED_APPS_READ {
        @Override
        public boolean isGranted(@NonNull Context context) {
            // Counts as granted when the helper reports the installed-apps permission does not
            // apply; otherwise that runtime permission must be held, matching collectPermissions
            // below.
            return !CloudPermissionHelper.hasInstalledAppsPermission(context) ||
                    isRuntimeGranted(context, "com.android.permission.GET_INSTALLED_APPS");
        }

        @Override
        public void collectPermissions(@NonNull Context context, @NonNull PermissionCollector collector) {
            if (CloudPermissionHelper.hasInstalledAppsPermission(context)) {
                // Added as standalone, so PermissionCollector.toSteps gives it its own
                // one-permission step ahead of special and batched steps.
                collector.addStandalone("com.android.permission.GET_INSTALLED_APPS");
            }
        }

        @Override
        public void contributeRejectUi(@NonNull Context context, @NonNull Set<String> rejectPermissions,
                                        @NonNull LinkedHashMap<String, String> outRejectUi) {
            if (rejectPermissions.contains("com.android.permission.GET_INSTALLED_APPS")) {
                outRejectUi.put(context.getString(R.string.crs_title_permission_installed_apps),
                        context.getString(R.string.crs_msg_certificate_permission_install_app));
            }
        }
    },
    CONTACTS_READ {
        @Override
        public boolean isGranted(@NonNull Context context) {
            // When DeviceFeatureUtils.isFlagSet() is true, this reports granted and
            // collectPermissions adds nothing, so READ_CONTACTS is never requested.
            if (DeviceFeatureUtils.isFlagSet()) {
                return true;
            }
            return isRuntimeGranted(context, Manifest.permission.READ_CONTACTS);
        }

        @Override
        public void collectPermissions(@NonNull Context context, @NonNull PermissionCollector collector) {
            if (DeviceFeatureUtils.isFlagSet()) {
                return;
            }
            collector.addBatched(Manifest.permission.READ_CONTACTS);
        }

        @Override
        public void contributeRejectUi(@NonNull Context context, @NonNull Set<String> rejectPermissions,
                                        @NonNull LinkedHashMap<String, String> outRejectUi) {
            if (rejectPermissions.contains(Manifest.permission.READ_CONTACTS)) {
                outRejectUi.put(context.getString(R.string.crs_title_certificate_permission_contacts),
                        context.getString(R.string.crs_permission_reason_contact_read));
            }
        }

        @Nullable
        @Override
        public String getStatement(@NonNull Context context, @NonNull String[] permissions) {
            if (containsPermission(permissions, Manifest.permission.READ_CONTACTS)) {
                // The statement reuses the reason text that contributeRejectUi shows when
                // READ_CONTACTS is rejected.
                return context.getString(R.string.crs_permission_reason_contact_read);
            }
            return null;
        }

        @Override
        public int statementPriority() {
            return 100;
        }
    },
    NOTIFICATION_POST {
        @Override
        public boolean isGranted(@NonNull Context context) {
            // Below API 33 notifications need no runtime grant, so this reports granted and
            // collectPermissions adds nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                return true;
            }
            return isRuntimeGranted(context, Manifest.permission.POST_NOTIFICATIONS);
        }

        @Override
        public void collectPermissions(@NonNull Context context, @NonNull PermissionCollector collector) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                collector.addBatched(Manifest.permission.POST_NOTIFICATIONS);
            }
        }

        @Override
        public void contributeRejectUi(@NonNull Context context, @NonNull Set<String> rejectPermissions,
                                        @NonNull LinkedHashMap<String, String> outRejectUi) {
            if (rejectPermissions.contains(Manifest.permission.POST_NOTIFICATIONS)) {
                outRejectUi.put(context.getString(R.string.crs_title_certificate_permission_notification),
                        context.getString(R.string.crs_msg_certificate_permission_notification));
            }
        }
    };

    /**
     * Each constant checks exactly the permissions it would otherwise add in collectPermissions.
     */
    public abstract boolean isGranted(@NonNull Context context);

    /**
     * Adds platform permissions to the collector; the collector skips those already granted.
     */
    public abstract void collectPermissions(@NonNull Context context, @NonNull PermissionCollector collector);

    /**
     * Maps a rejected permission this capability owns to a title and reason entry; the default
     * adds nothing.
     */
    public void contributeRejectUi(@NonNull Context context, @NonNull Set<String> rejectPermissions,
                                    @NonNull LinkedHashMap<String, String> outRejectUi) {
    }

    /**
     * Ranks this capability's statement; constants without a statement keep 0.
     */
    public int statementPriority() {
        return 0;
    }

    /**
     * Only returns a statement when the batch contains the trigger permission.
     */
    @Nullable
    public String getStatement(@NonNull Context context, @NonNull String[] permissions) {
        return null;
    }

    /**
     * Linear scan using target.equals, so null entries never match and an empty array gives false.
     */
    private static boolean containsPermission(@NonNull String[] permissions, @NonNull String target) {
        for (String permission : permissions) {
            if (target.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only PERMISSION_GRANTED counts; the check uses the passed context, while PermissionCollector
     * checks against the application context.
     */
    private static boolean isRuntimeGranted(@NonNull Context context, @NonNull String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
