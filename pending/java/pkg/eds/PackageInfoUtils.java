/*
 * Answers whether a package is installed and enabled, caching each answer per package name in a
 * static concurrent map shared across threads. It uses that check to pick the first enabled of two
 * candidate package names from Base64Strings. getEdsPackageName calls isPackageEnabled, which goes
 * through queryPackageInfo, and only queryPackageInfo reads or writes the cache.
 */
package pkg.eds;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import pkginfo.PackageInfoEntry;

import java.util.concurrent.ConcurrentHashMap;

public class PackageInfoUtils {
    private static ConcurrentHashMap<String, PackageInfoEntry> packageInfoCache = new ConcurrentHashMap<>();

    public static boolean isPackageEnabled(Context activityContext, String pkgName) {
        PackageInfoEntry packageInfoEntry = queryPackageInfo(activityContext, pkgName);
        if (packageInfoEntry != null) {
            return packageInfoEntry.isExist();
        }
        return false;
    }

    /**
     * An entry counts as fresh for under 1500 ms after its last refresh: updated at t=10000, it is
     * reused at t=11499 and queried again at t=11500.
     */
    private static boolean isFresh(PackageInfoEntry packageEntity) {
        return packageEntity != null && System.currentTimeMillis() - packageEntity.getUpdateTime() < 1500;
    }

    private static PackageInfoEntry queryPackageInfo(Context activityContext, String pkgName) {
        PackageInfoEntry packageInfoEntry = null;
        if (activityContext == null || TextUtils.isEmpty(pkgName)) {
            return null;
        }
        if (packageInfoCache.containsKey(pkgName)) {
            packageInfoEntry = packageInfoCache.get(pkgName);
            if (isFresh(packageInfoEntry)) {
                return packageInfoEntry;
            }
        }
        boolean z = false;
        int ver = 0;
        try {
            PackageInfo info = activityContext.getPackageManager().getPackageInfo(pkgName, 8192);
            // The package counts as present only if its application info exists and is enabled, so
            // a disabled app is cached with exist=false.
            if (!(info == null || info.applicationInfo == null || !info.applicationInfo.enabled)) {
                z = true;
            }
            ver = info.versionCode;
        } catch (Exception e) {
            // Package missing or unreadable: keep the defaults.
        }
        // Reuses the existing cached object when there is one, so anyone holding an earlier entry
        // sees the updated fields too.
        PackageInfoEntry cacheEntity2 = packageInfoCache.get(pkgName);
        if (cacheEntity2 == null) {
            cacheEntity2 = new PackageInfoEntry();
        }
        cacheEntity2.setPackageName(pkgName);
        cacheEntity2.setExist(z);
        cacheEntity2.setVersionCode(ver);
        cacheEntity2.setUpdateTime(System.currentTimeMillis());
        packageInfoCache.put(pkgName, cacheEntity2);
        Log.d("PackageManagerUtils", "getEdsPkgInfo()--> getPackageInfo(): pkg:" + pkgName + " version:" + ver + " exist:" + z);
        return cacheEntity2;
    }

    public static String getEdsPackageName(Context activityContext) {
        if (activityContext == null) {
            return null;
        }
        // The primary name is tried first; the secondary is consulted only when the primary is
        // missing or disabled, and null means neither qualifies.
        String primaryPackageName = Base64Strings.getPrimaryPackageName();
        if (isPackageEnabled(activityContext, primaryPackageName)) {
            return primaryPackageName;
        }
        String secondaryPackageName = Base64Strings.getSecondaryPackageName();
        if (isPackageEnabled(activityContext, secondaryPackageName)) {
            return secondaryPackageName;
        }
        return null;
    }
}
