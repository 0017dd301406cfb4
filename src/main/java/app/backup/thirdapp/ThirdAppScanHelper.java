/*
 * Lists the installed packages that can be backed up as third-party apps, leaving out those that
 * the caller's block rules or the default block rules exclude. scanThirdApps replaces empty rule
 * lists with defaults. scanWithFilter binds the rules into an ApplicationFilter, and
 * collectPackageInfos fetches the installed packages with signing data and keeps each one that the
 * filter does not reject. The result is a ScanResult whose code separates success from an empty
 * package list; packageInfos is null on those error paths.
 */
package app.backup.thirdapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 负责三方应用扫描工作
 *
 */
public class ThirdAppScanHelper {
    private static final String TAG = "ThirdAppScanHelper";

    /**
     * application filter
     */
    public interface ApplicationFilter {
        /**
         * Returns true when the package must be left out, so collectPackageInfos drops every
         * package for which this is true.
         */
        boolean accept(final ApplicationInfo local);
    }

    /**
     * On the two empty-list error paths packageInfos is null; on success it is a list, which is
     * empty when every package was filtered out.
     */
    public static class ScanResult {
        public BackupRestoreCode code;
        public List<PackageInfo> packageInfos;

        public ScanResult(BackupRestoreCode code, List<PackageInfo> packageInfos) {
            this.code = code;
            this.packageInfos = packageInfos;
        }
    }

    /**
     * Default package-name block list; it has no entries, so by default only the flag rules
     * exclude apps.
     */
    private static final List<String> blackAppList = Arrays.asList();
    /**
     * Default flag rules: an app is skipped if its ApplicationInfo.flags shares any bit with one
     * of these, which excludes system and debuggable apps.
     */
    private static final List<Integer> blackAppFlagList = Arrays.asList(ApplicationInfo.FLAG_SYSTEM, ApplicationInfo.FLAG_DEBUGGABLE);


    public static ScanResult scanThirdApps(Context context, List<String> scanBlackList, List<Integer> scanBlackFlagList) {
        BackupRestoreLog.debug(TAG, "from config blackAppList:" + scanBlackList);
        // A null or empty config list means the defaults are used, so a caller cannot turn
        // filtering off by passing an empty list.
        if (scanBlackList == null || scanBlackList.isEmpty()) {
            scanBlackList = blackAppList;
        }
        BackupRestoreLog.debug(TAG, "from config blackAppFlagList:" + scanBlackFlagList);
        if (scanBlackFlagList == null || scanBlackFlagList.isEmpty()) {
            scanBlackFlagList = blackAppFlagList;
        }

        return scanWithFilter(context, scanBlackList, scanBlackFlagList);
    }

    private static ScanResult scanWithFilter(Context context, List<String> scanBlackList, List<Integer> scanBlackFlagList) {
        // A null context yields null instead of a ScanResult, so callers must check for it.
        if (context == null) {
            return null;
        }

        final List<String> blackAppPackList = scanBlackList;
        final List<Integer> blackAppFlagPackList = scanBlackFlagList;
        BackupRestoreLog.debug(TAG, "blackAppList:" + blackAppPackList);
        BackupRestoreLog.debug(TAG, "blackAppFlagList:" + blackAppFlagPackList);

        return collectPackageInfos(context, local -> shouldSkipApp(context, blackAppPackList, blackAppFlagPackList, local));
    }

    private static ScanResult collectPackageInfos(Context context, ApplicationFilter filter) {
        List<PackageInfo> packageInfoList = new ArrayList<>();
        int flags;
        // GET_SIGNING_CERTIFICATES only exists from API 28 (P), so older releases ask for
        // GET_SIGNATURES instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            flags = PackageManager.GET_SIGNING_CERTIFICATES;
        } else {
            flags = PackageManager.GET_SIGNATURES;
        }

        List<PackageInfo> original = ThirdAppInfoHelper.getInstalledPackages2(context, flags);
        if (original == null || original.isEmpty()) {
            BackupRestoreCode.SubError subError = new BackupRestoreCode.SubError(1,
                    "pkg list empty", BackupRestoreCode.SubErrorTypeBizType.PMS.getBizType());
            BackupRestoreCode code = BackupRestoreCode.CREATOR.copyWithSubError(BackupRestoreCode.CREATOR.thirdAppListIsEmpty(), subError);
            return new ScanResult(code, null);
        }

        BackupRestoreLog.debug(TAG, "getPackageInfoWithFilter original size: " + original.size());

        // 只有一个包且包名是本应用，即没有三方app
        if (original.size() == 1 && context.getPackageName().equals(original.get(0).packageName)) {
            BackupRestoreCode.SubError subError = new BackupRestoreCode.SubError(2,
                    "only cloud app", BackupRestoreCode.SubErrorTypeBizType.PMS.getBizType());
            BackupRestoreCode code = BackupRestoreCode.CREATOR.copyWithSubError(BackupRestoreCode.CREATOR.thirdAppListIsEmpty(), subError);
            return new ScanResult(code, null);
        }

        for (PackageInfo info : original) {
            if (info == null || info.applicationInfo == null) {
                continue;
            }
            // Because the filter's true means skip, a package is kept only when every rule in
            // shouldSkipApp lets it through.
            if (filter.accept(info.applicationInfo)) {
                continue;
            }
            packageInfoList.add(info);
        }
        BackupRestoreLog.debug(TAG, "packageInfoList:" + packageInfoList + ", pkgSize=" + packageInfoList.size());
        return new ScanResult(BackupRestoreCode.CREATOR.success(), packageInfoList);
    }

    private static boolean shouldSkipApp(Context context, List blackAppPackList, List blackAppFlagPackList, ApplicationInfo local) {
        if (local == null) {
            return true;
        }

        // From Android 12 (S) on, a package that the helper reports as not fully loaded is skipped
        // before any block rule is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!ThirdAppInfoHelper.isAppLoaded(context, local.packageName)) {
                BackupRestoreLog.debug(TAG, local.packageName + " is not fully loaded,filter");
                return true;
            }
        }

        if (blackAppPackList != null && !blackAppPackList.isEmpty()) {
            if (blackAppPackList.contains(local.packageName)) {
                BackupRestoreLog.debug(TAG, local.packageName + " is black");
                return true;
            }
        }

        // This list is never null here because scanThirdApps replaces null with the defaults. For
        // example, with FLAG_SYSTEM in the list, an app whose flags include that bit gives a
        // nonzero AND and is skipped even when it is not in the name list.
        for (Object appFlag : blackAppFlagPackList) {
            if ((((Integer) appFlag) & local.flags) != 0) {
                BackupRestoreLog.debug(TAG, local.packageName + " is black applicationFlag=" + local.flags);
                return true;
            }
        }

        return false;
    }
}
