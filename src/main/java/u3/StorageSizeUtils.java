/*
 * Static helpers that turn MB counts and unit-scaled sizes into bytes or readable text, and read
 * the free space on the data partition. Others ask the package manager for an app's version code
 * or whether it is installed. A lookup of a missing package returns -1 or false instead of
 * throwing.
 */
package u3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

import logging.Logger;

/**
 * Sizes of cloud space and of the phone's storage, and installed-app lookups.
 */
public class StorageSizeUtils {
    private static final String TAG = "StorageSizeUtils";
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** Space given in MB, in bytes. */
    public static long toSpaceLong(int spaceMb) {
        // The long multipliers avoid int overflow: 4096 MB gives 4294967296 bytes, past the int
        // range.
        return spaceMb * 1024L * 1024L;
    }

    /**
     * {@code size} counted in units of {@code unit} bytes, as text such as "1.5 GB" (1024 steps).
     */
    public static String formatSpace(long size, long unit, Context context) {
        // Size 1536 with unit 1048576 is 1610612736 bytes, divided by 1024 three times to 1.5 and
        // shown as "1.5 GB"; 2048 gives "2 GB" once the trailing zero is cut.
        double value = (double) size * unit;
        int index = 0;
        // Stops at TB, so larger sizes show as more than 1024 TB.
        while (value >= 1024 && index < UNITS.length - 1) {
            value /= 1024;
            index++;
        }
        String number = String.format(Locale.getDefault(), "%.1f", value);
        // Handles both decimal point and decimal comma locales.
        if (number.endsWith("0") && (number.endsWith(".0") || number.endsWith(",0"))) {
            number = number.substring(0, number.length() - 2);
        }
        return number + " " + UNITS[index];
    }

    /** Free bytes on the phone's data partition. */
    public static long getAvailableSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    public static long getAppVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(TAG, "getAppVersionCode not found " + packageName);
            return -1;
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        // The cast keeps only the low 32 bits of the long version code; a missing package still
        // gives -1.
        return (int) getAppVersionCode(context, packageName);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }
}
