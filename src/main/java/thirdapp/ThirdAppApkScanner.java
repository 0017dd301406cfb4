/*
 * Scans the installed third-party apps and asks ThirdAppUploadApkInfoManager to split them into
 * packages already known to the app store and packages whose APKs need uploading. It then filters
 * the scanned list with the module's whitelist and blacklist rule. scanThirdApps runs the steps in
 * a fixed order: scan, selection, then filter. The selection must come first because the filter
 * checks it to see whether a package exists in the store. scanSelectedThirdApps runs the same scan
 * and also drops packages the user unchecked, moving their names into the filter list.
 */
package thirdapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Pair;

import backup.apkupload.ApkNeedUploadInfo;
import backup.apkupload.ApkNeedUploadResult;

import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfig;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdAppModuleInfo;
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.net.request.ExistApkInfo;

import app.backup.thirdapp.ThirdAppBeanDataOpt;
import app.backup.thirdapp.ThirdAppScanHelper;
import app.backup.thirdapp.ThirdAppUploadApkInfoManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 扫描第三方app， 并筛选出要上传cloud的apklist、存在于应用商店的apklist
 */
public class ThirdAppApkScanner {

    private static final String TAG = "BackupGetThirdApk";

    /**
     * Wraps every scanned package in a PackageMatch with the flag false and lets the manager build
     * the store-existing list and the need-upload list. The returned info carries its own result
     * code, which scanThirdApps checks before filtering.
     */
    private ApkNeedUploadInfo buildSelection(ThirdAppScanHelper.ScanResult scanResult) {
        List<ThirdAppUploadApkInfoManager.PackageMatch> matches = new ArrayList<>();
        for (PackageInfo info : scanResult.packageInfos) {
            matches.add(new ThirdAppUploadApkInfoManager.PackageMatch(info, false));
        }
        ThirdAppUploadApkInfoManager manager = new ThirdAppUploadApkInfoManager(matches);
        return manager.getNeedUploadApkInfo();
    }

    /**
     * Rules run in a fixed order, so earlier ones win. An empty name is always filtered. On legacy
     * Android a package with no store record is filtered even if it is whitelisted. A whitelisted
     * name is kept even if it matches the blacklist rule. Otherwise a blacklist match filters it.
     * Example: on legacy Android a whitelisted app absent from the store is filtered, while on a
     * newer release the same app is kept.
     */
    private boolean shouldFilter(BackupRestoreThirdAppModuleInfo moduleInfo, ApkNeedUploadInfo uploadInfo,
            String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            BackupRestoreLog.debug(TAG, "pkgName is null is need filter");
            return true;
        }

        ExistApkInfo existApkInfo = uploadInfo.findExistApkInfo(pkgName);
        if (existApkInfo == null && ThirdAppBeanDataOpt.isLegacyAndroid()) {
            BackupRestoreLog.debug(TAG, pkgName + " is not exist in appStore ,not backup in Q");
            return true;
        }

        List<String> appWhitePkgList = moduleInfo.getBackupAppWhitePkgList();
        if (appWhitePkgList != null && !appWhitePkgList.isEmpty() && appWhitePkgList.contains(pkgName)) {
            BackupRestoreLog.debug(TAG, pkgName + " is in appWhitePkgList" + appWhitePkgList + " no need filter");
            return false;
        }

        Pattern backupAppBlackPkgListRulePattern = moduleInfo.getBackupAppBlackPkgListRule();

        // find() matches anywhere in the name, so the rule catches any package name that contains
        // a match, not only whole names.
        if (backupAppBlackPkgListRulePattern != null && backupAppBlackPkgListRulePattern.matcher(pkgName).find()) {
            BackupRestoreLog.debug(TAG, pkgName + " is match backupAppBlackPkgListRulePattern "
                    + backupAppBlackPkgListRulePattern + " need filter");
            return true;
        }

        BackupRestoreLog.debug(TAG, pkgName + " no need filter");

        return false;
    }

    /**
     * Partitions the list without changing it. The first list keeps, in their original order, the
     * PackageInfo objects that pass. The second gets the names that were filtered. Each package
     * lands in exactly one of the two.
     */
    private Pair<List<PackageInfo>, List<String>> filterPackageList(BackupRestoreThirdAppModuleInfo moduleInfo,
            List<PackageInfo> packageList, ApkNeedUploadInfo uploadInfo) {
        List<PackageInfo> filterAfterPackageList = new ArrayList<>();
        List<String> filterPkgList = new ArrayList<>();
        for (PackageInfo info : packageList) {
            String pkgName = info.packageName;
            if (shouldFilter(moduleInfo, uploadInfo, pkgName)) {
                BackupRestoreLog.debug(TAG, pkgName + " add filter pkgList");
                filterPkgList.add(pkgName);
                continue;
            }

            filterAfterPackageList.add(info);
        }

        return new Pair<>(filterAfterPackageList, filterPkgList);
    }

    public ApkNeedUploadResult scanThirdApps(Context context, BackupRestoreThirdAppModuleInfo moduleInfo) {
        ThirdAppScanHelper.ScanResult scanResult = ThirdAppScanHelper
                .scanThirdApps(context, moduleInfo.getScanBlackPkgList(), moduleInfo.getScanBlackApplicationFlags());
        // A failed scan is passed on with empty store and upload lists and null in place of the
        // filtered pair.
        if (scanResult.code != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.debug(TAG, "getApkList result error: " + scanResult.code);
            return new ApkNeedUploadResult(scanResult.code, scanResult.packageInfos, new ArrayList<>(),
                    new ArrayList<>(), null, null);
        }
        // Nothing installed counts as success, and selection and filtering are skipped.
        if (scanResult.packageInfos.isEmpty()) {
            BackupRestoreLog.debug(TAG, "getApkList list empty");
            return new ApkNeedUploadResult(BackupRestoreCode.CREATOR.success(), scanResult.packageInfos,
                    new ArrayList<>(),
                    new ArrayList<>(), null, null);
        }

        ApkNeedUploadInfo uploadInfo = buildSelection(scanResult);
        // When selection fails, the store and upload lists it produced are still returned, but no
        // filtering happens.
        if (uploadInfo.getCode() != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.debug(TAG, "getApkList error: " + scanResult.code);
            return new ApkNeedUploadResult(uploadInfo.getCode(), scanResult.packageInfos, uploadInfo.getMExistApkList(),
                    uploadInfo.getMNeedUploadApkInfoList(), null, null);
        }
        Pair<List<PackageInfo>, List<String>> pair = filterPackageList(moduleInfo, scanResult.packageInfos,
                uploadInfo);
        // The result holds the full scanned list next to the filtered pair, so callers can see
        // both.
        return new ApkNeedUploadResult(uploadInfo.getCode(), scanResult.packageInfos, uploadInfo.getMExistApkList(),
                uploadInfo.getMNeedUploadApkInfoList(), pair.first, pair.second);
    }

    /**
     * 正常备份扩面用户反选结果
     */
    public ApkNeedUploadResult scanSelectedThirdApps(Context context, BackupRestoreThirdAppModuleInfo moduleInfo) {
        ApkNeedUploadResult apkNeedUploadResult = scanThirdApps(context, moduleInfo);
        // Only the kept list is checked against the saved unselect config. Packages already
        // filtered by shouldFilter are not looked at again. When there is no kept list, the result
        // is returned unchanged.
        if (apkNeedUploadResult.getSuccessList() != null) {
            SubpageSelectionConfig subpageSelectionConfig = BackupSharePrefUtil.getUnSelectThirdAppList();
            // An explicit Iterator is used because removing from the list inside a for-each loop
            // would throw ConcurrentModificationException.
            for (Iterator<PackageInfo> itertor = apkNeedUploadResult.getSuccessList().iterator();
                    itertor.hasNext(); ) {
                PackageInfo info = itertor.next();
                // Unchecked packages move from the kept list to the filter list, so later steps
                // skip them and record them as filtered.
                if (!subpageSelectionConfig.isChecked(info.packageName)) {
                    BackupRestoreLog.debug(TAG, "remove by unSelect: " + info.packageName);
                    apkNeedUploadResult.getFilterList().add(info.packageName);
                    itertor.remove();
                }
            }
        }
        return apkNeedUploadResult;
    }
}
