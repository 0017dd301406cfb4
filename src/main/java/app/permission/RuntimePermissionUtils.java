/*
 * Works out which runtime permissions the app treats as needed and checks them against the app's
 * manifest and grant state. A static block fixes the permission lists once per process, based on
 * SDK level and device state. getDeniedPermissions and checkAllPermissions walk the manifest's
 * requested permissions and filter them through these lists. The contacts and installed-apps
 * permissions are left out of the all-granted check. For ACCESS_MEDIA_LOCATION,
 * checkPermissionsGranted tries a reflective grant before counting it as missing, and
 * MANAGE_EXTERNAL_STORAGE is checked as all-files access rather than through checkSelfPermission.
 */
package app.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.UserHandle;
import android.text.TextUtils;

import app.context.GlobalContext;
import app.device.DeviceFeatureUtils;
import utils.CloudLog;
import app.reflect.ReflectionCache;

import com.heytap.cloud.commonbase.utils.AppUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Deprecated, don't add new methods.
 */
@Deprecated
public class RuntimePermissionUtils {
    private static final String TAG = "RuntimePermissionUtils";

    /**
     * Custom permission that exists only on some devices; it is added to the lists only if the
     * package manager knows its definition.
     */
    private static final String INSTALLED_APPS_PERMISSION = "com.android.permission.GET_INSTALLED_APPS";

    /**
     * All permissions that count as required on this device, including ACCESS_MEDIA_LOCATION when
     * the SDK branch adds it.
     */
    private static final String[] requiredPermissions;
    /**
     * Copy of requiredPermissions with ACCESS_MEDIA_LOCATION removed; it is used when
     * isInPermissionList is called with needCheckMediaLocation set to true.
     */
    private static final String[] permissionsWithoutMediaLocation;
    private static final String[] contactsAndAppsPermissions;
    /**
     * read_contact & installed app can be denied
     */
    static {
        // Runs once at class load and calls GlobalContext.getContext(), so this class must not be
        // touched before that context is usable.
        List<String> permissions = new ArrayList<String>();
        int sdkVersion = Build.VERSION.SDK_INT;
        // API 34 and up needs only all-files access for storage. API 33 uses the split media-read
        // permissions. Older versions use legacy external storage read and write. The two lower
        // branches also add ACCESS_MEDIA_LOCATION.
        if (sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            CloudLog.warn(TAG, "RuntimePermissionUtils init : " + sdkVersion);
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        } else if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.ACCESS_MEDIA_LOCATION);
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
        } else {
            permissions.add(Manifest.permission.ACCESS_MEDIA_LOCATION);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (isInstalledAppsPermissionAvailable()) {
            permissions.add(INSTALLED_APPS_PERMISSION);
        }
        if (!DeviceFeatureUtils.isFlagSet()) {
            permissions.add(Manifest.permission.READ_CONTACTS);
        }
        requiredPermissions = new String[permissions.size()];
        // The snapshot is taken before the remove below, so requiredPermissions keeps
        // ACCESS_MEDIA_LOCATION while the second array does not.
        permissions.toArray(requiredPermissions);
        permissions.remove(Manifest.permission.ACCESS_MEDIA_LOCATION);
        permissionsWithoutMediaLocation = new String[permissions.size()];
        permissions.toArray(permissionsWithoutMediaLocation);

        contactsAndAppsPermissions = new String[]{
                Manifest.permission.READ_CONTACTS,
                INSTALLED_APPS_PERMISSION
        };
    }

    /**
     * user denied permissions.
     */
    @Deprecated
    static public ArrayList<String> getDeniedPermissions(Context aContext) {
        // A null context yields an empty list, but a NameNotFoundException below leaves the result
        // null, so callers must handle both.
        if (aContext == null) {
            return new ArrayList<String>();
        }
        ArrayList<String> unGrantedPermissions = null;
        ArrayList<String> permissions = new ArrayList<String>();
        try {
            PackageInfo info = aContext.getPackageManager().getPackageInfo(aContext.getPackageName(), PackageManager.GET_PERMISSIONS);
            String requestedPerms[] = info.requestedPermissions;
            if (requestedPerms != null && requestedPerms.length > 0) {
                for (String requestedPerm : requestedPerms) {
                    // Keeps a manifest permission only if it is both ungranted and in
                    // requiredPermissions; ungranted permissions outside that list are ignored.
                    addIfDenied(aContext, permissions, requestedPerm);
                }
            }
            unGrantedPermissions = permissions;
        } catch (PackageManager.NameNotFoundException e) {
            CloudLog.error(TAG, "checkAndGetDenyPermissions() failed. error = " + e.getMessage());
        }
        return unGrantedPermissions;
    }

    private static void addIfDenied(Context aContext, ArrayList<String> permissions, String requestedPerm) {
        if (!isGranted(aContext, requestedPerm) && isPermissionRequired(requestedPerm)) {
            CloudLog.warn(TAG, "denied permission " + requestedPerm);
            permissions.add(requestedPerm);
        }
    }

    /**
     * check all permissions in manifest.
     */
    @Deprecated
    static public boolean checkAllPermissions(Context aContext) {
        // Passing false makes the check use requiredPermissions, the list that still contains
        // ACCESS_MEDIA_LOCATION.
        return checkSelfPermissions2(aContext, false);
    }

    @Deprecated
    static private boolean checkSelfPermissions2(Context aContext, boolean needCheckMediaLocation) {
        boolean hasAllPermission = false;
        if (aContext == null) {
            return false;
        }
        try {
            PackageInfo info = aContext.getPackageManager().getPackageInfo(aContext.getPackageName(), PackageManager.GET_PERMISSIONS);
            String requestedPerms[] = info.requestedPermissions;
            // Any exception while reading package info leaves hasAllPermission false, so a failure
            // reads as "not all granted".
            hasAllPermission = checkPermissionsGranted(aContext, true, requestedPerms, needCheckMediaLocation);
        } catch (Exception e) {
            CloudLog.error(TAG, "checkSelfPermissions() failed. error = " + e.getMessage());
        } finally {
            if (CloudLog.printLogEnabled) {
                CloudLog.info(TAG, "checkSelfPermissions hasAllPermission = " + hasAllPermission);
            }
        }
        return hasAllPermission;
    }

    private static boolean grantRuntimePermission(Context aContext, String permission) {
        boolean ret = false;
        // Skipped, returning false, for a null context, an empty permission or when
        // AppUtils.isFeatureEnabled() is true; it also returns false if the reflective lookup or
        // the invoke throws.
        if (aContext != null && !TextUtils.isEmpty(permission) && !AppUtils.isFeatureEnabled()) {
            try {
                PackageManager pckManager = aContext.getPackageManager();
                // Calls the PackageManager's grantRuntimePermission(packageName, permission,
                // UserHandle) through a cached reflective Method, made accessible before the
                // invoke.
                Method method = ReflectionCache.getInstance().getCachedMethod(pckManager.getClass(), "grantRuntimePermission", String.class, String.class, UserHandle.class);
                method.setAccessible(true);
                method.invoke(pckManager, aContext.getPackageName(), permission, Process.myUserHandle());
                ret = true;
                CloudLog.error(TAG, "------------ grant " + permission + " sucess");
            } catch (Exception e) {
                ret = false;
                CloudLog.error(TAG, "-------------grant " + permission + " fail");
            }
        }
        return ret;
    }

    @Deprecated
    public static boolean hasStorageAccess(Context context) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // On API 30 and up, storage access means all-files access; the read and write permissions
        // below are checked only on older versions, and both must be granted.
        if (sdkVersion >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        boolean result = true;
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;// do not need check others
            }
        }
        return result;
    }

    private static boolean isInstalledAppsPermissionAvailable() {
        boolean result;
        try {
            // Success of the lookup is the only signal used: any definition of the permission on
            // the device makes it available.
            GlobalContext.getContext().getPackageManager().getPermissionInfo(INSTALLED_APPS_PERMISSION, 0);
            result = true;
        } catch (PackageManager.NameNotFoundException exception) {
            CloudLog.warn(TAG, INSTALLED_APPS_PERMISSION + " is not avaliable");
            result = false;
        }
        return result;
    }

    private static boolean checkPermissionsGranted(Context context, boolean hasGranted, String[] requestedPerms, boolean neededCheckMediaLocation) {
        boolean newPermissonGranted = hasGranted;
        // A null or empty manifest list counts as everything granted.
        if (requestedPerms == null || requestedPerms.length <= 0) {
            return true;
        }
        for (String permission : requestedPerms) {
            if (isPermissionMissing(context, permission, neededCheckMediaLocation)) {
                CloudLog.warn(TAG, "denied permission " + permission);
                // A missing ACCESS_MEDIA_LOCATION gets one reflective grant attempt, and the
                // result is rechecked. The loop goes on, so the final value reflects that recheck
                // unless a later permission is missing. Example: media location missing, grant
                // succeeds, all others granted gives true.
                if (TextUtils.equals(permission, Manifest.permission.ACCESS_MEDIA_LOCATION)) {
                    grantRuntimePermission(context, permission);
                    newPermissonGranted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                    continue;
                }
                // Any other missing permission ends the check at once with false.
                newPermissonGranted = false;
                break;
            }
        }
        return newPermissonGranted;
    }

    private static boolean isPermissionRequired(String permission) {
        return isInPermissionList(permission, false);
    }

    private static boolean isInPermissionList(String permission, boolean needCheckMediaLocation) {
        if (needCheckMediaLocation) {
            return Arrays.asList(permissionsWithoutMediaLocation).contains(permission);
        } else {
            return Arrays.asList(requiredPermissions).contains(permission);
        }
    }

    private static boolean isExcludedPermission(String permission) {
        return Arrays.asList(contactsAndAppsPermissions).contains(permission);
    }

    private static boolean isPermissionMissing(Context aContext, String requestedPerm, boolean needCheckMediaLocation) {
        // Missing means not granted, in the chosen list, and not one of the contacts or
        // installed-apps permissions, which may stay denied without failing the check.
        return !isGranted(aContext, requestedPerm) && isInPermissionList(requestedPerm, needCheckMediaLocation) && !isExcludedPermission(requestedPerm);
    }

    private static boolean isGranted(Context aContext, String permission) {
        // All-files access is an app-op, which checkSelfPermission does not report.
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            return hasStorageAccess(aContext);
        }
        return aContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
