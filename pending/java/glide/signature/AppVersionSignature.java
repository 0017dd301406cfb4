package glide.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import cachekey.Key;

/**
 * Produces a {@link Key} based on the application package version. If the package version cannot be
 * retrieved from the package manager, a random UUID is generated instead.
 */
public final class AppVersionSignature {
    /**
     * Keyed by package name, so each package's version key is computed once per process.
     */
    private static final ConcurrentMap<String, Key> signatureCache = new ConcurrentHashMap<>();

    @Nullable
    private static PackageInfo getPackageInfo(@NonNull Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0 /* flags */);
        } catch (PackageManager.NameNotFoundException e) {
            // Falls through with null; getVersionString then produces a random version.
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
        }
        return info;
    }

    @NonNull
    private static String getVersionString(@Nullable PackageInfo packageInfo) {
        String versionCode = "";
        if (packageInfo != null) {
            versionCode = String.valueOf(packageInfo.versionCode);
        } else {
            // Something went wrong getting the version, fall back to just generating a random string
            // for the version.
            versionCode = UUID.randomUUID().toString();
        }
        return versionCode;
    }

    /**
     * Returns a {@link Key} based on the application package version.
     */
    @NonNull
    public static Key getSignature(@NonNull Context context) {
        String packageName = context.getPackageName();
        // When two threads miss at once, putIfAbsent keeps the first stored key, and both callers
        // return that same instance.
        Key result = signatureCache.get(packageName);
        if (result == null) {
            result = createSignature(context);
            Key first = signatureCache.putIfAbsent(packageName, result);
            if (first != null) {
                result = first;
            }
        }
        return result;
    }

    @NonNull
    private static Key createSignature(@NonNull Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        String versionCode = getVersionString(packageInfo);
        return new ObjectKey(versionCode);
    }
}
