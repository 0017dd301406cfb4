/*
 * Builds JSON parameter sets for failures in third-party app and data backup and restore, and
 * hands each set to BackupRestoreDevTrack.trackLog along with an event type and an error code,
 * which may be null. Two private builders supply the shared keys. buildModuleJson reads module,
 * package id and direction from a module info entity, while buildModuleIdJson takes module id and
 * package id as strings and adds no direction. Each public reporter starts from one of them, adds
 * its own keys such as package_name, sub codes or a joined failure list, and passes the object as
 * a string. Most reporters catch their own exceptions and only log them, so bad input means no
 * event is sent.
 */
package app.backup.thirdapp;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdAppModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.ThirdApkBackupRestoreApp;
import com.cloud.base.commonsdk.backup.util.MainTaskRecordTools;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.GsonUtil;

import java.util.List;

import org.json.JSONObject;

import track.EventSessionHelper;

public class ThirdBackupRestoreTrackUtil {
    /**
     * 构建一些常用的Track 参数
     */
    private static JSONObject buildModuleJson(BackupRestoreModuleInfo info) {
        // Collects the keys shared by every report built from a module entity. A failure while
        // filling it, including a null info, is logged, and the partly filled object is still
        // returned, so callers always get a non-null object.
        JSONObject injectTrackParams = new JSONObject();
        try {
            injectTrackParams.put("module", info.getModule());
            injectTrackParams.put("pkgId", info.getPackageId());
            // taskid and sessionId are read from MainTaskRecordTools and EventSessionHelper at the
            // moment of the call, not from info.
            injectTrackParams.put("taskid", MainTaskRecordTools.getMainTaskId());
            injectTrackParams.put("sessionId", EventSessionHelper.getSessionId());
            // act_tp is the only direction marker; a restore module info gives act_tp=restore.
            String actTp = info.isBackup() ? "backup" : "restore";
            injectTrackParams.put("act_tp", actTp);
        } catch (Exception e) {
            BackupRestoreLog.info("ThirdBackupRestoreTrackUtil", "buildCommonJson err=" + e.getMessage());
        }
        return injectTrackParams;
    }

    private static JSONObject buildModuleIdJson(String moduleId, String packageName) {
        // Same shared keys as buildModuleJson, but taken from plain strings and without act_tp,
        // for callers that hold only ids. Errors are again logged, and the partial object is
        // returned.
        JSONObject injectTrackParams = new JSONObject();
        try {
            injectTrackParams.put("module", moduleId);
            injectTrackParams.put("pkgId", packageName);
            injectTrackParams.put("taskid", MainTaskRecordTools.getMainTaskId());
            injectTrackParams.put("sessionId", EventSessionHelper.getSessionId());
        } catch (Exception e) {
            BackupRestoreLog.info("ThirdBackupRestoreTrackUtil", "buildCommonJson err=" + e.getMessage());
        }
        return injectTrackParams;
    }

    /**
     * 安装apk失败
     */
    public static void reportInstallApkFail(String moduleId, String packageName, String failPkg, BackupRestoreCode code) {
        // package_name carries the package that failed to install, while pkgId from the builder
        // carries packageName.
        try {
            JSONObject injectTrackParams = buildModuleIdJson(moduleId, packageName);
            injectTrackParams.put("package_name", failPkg);
            // Sub code and sub message are added only when the code has a sub error, and the
            // message only when it is non-empty. A null code skips these keys and is passed to
            // trackLog as it is.
            if (code != null && code.getSubError() != null) {
                injectTrackParams.put("sub_code", code.getSubError().getSubErrorCode());
                if (!TextUtils.isEmpty(code.getSubError().getSubErrorMsg())) {
                    injectTrackParams.put("sub_msg", code.getSubError().getSubErrorMsg());
                }
            }
            BackupRestoreDevTrack.INSTANCE.trackLog("ThirdBackupRestoreTrackUtil", BackupRestoreDevTrack.Type.THIRD_APK_INSTALL_FAIL,
                    code, injectTrackParams.toString());
        } catch (Exception e) {
            BackupRestoreLog.info("ThirdBackupRestoreTrackUtil", "installApkFail=" + e.getMessage());
        }
    }

    /**
     * 上报备份失败的应用列表
     *
     * @param backupRestoreAppModuleInfo 信息实体
     */
    public static void reportBackupFailList(BackupRestoreThirdAppModuleInfo backupRestoreAppModuleInfo) {
        try {
            JSONObject injectTrackParams = buildModuleIdJson(backupRestoreAppModuleInfo.getModule(),
                    backupRestoreAppModuleInfo.getPackageId());
            // A null apps result or a null fail list throws inside the try and is only logged, so
            // no event is sent.
            List<ThirdApkBackupRestoreApp> failList = backupRestoreAppModuleInfo.getBackupRestoreAppsResult().failPkgList;
            int size = failList.size();
            StringBuilder sb = new StringBuilder();
            ThirdApkBackupRestoreApp item;
            // Each failure becomes pkg#errorCode, and entries are joined with an underscore and no
            // trailing separator. For example, entries a with code 3 and b with code 5 give
            // a#3_b#5, and an empty list gives an empty string.
            for (int i = 0; i < size; ++i) {
                item = failList.get(i);
                sb.append(item.pkg).append("#").append(item.errorCode);
                if (i < (size - 1)) {
                    sb.append("_");
                }
            }
            injectTrackParams.put("fail_pkg_list", sb.toString());
            // The code argument is null here; the per-package codes travel only inside
            // fail_pkg_list.
            BackupRestoreDevTrack.INSTANCE.trackLog("ThirdBackupRestoreTrackUtil", BackupRestoreDevTrack.Type.THIRD_APK_BACKUP_FAIL_LIST,
                    null, injectTrackParams.toString());
        } catch (Exception e) {
            BackupRestoreLog.info("ThirdBackupRestoreTrackUtil", "thirdApkBackupFailedApkList=" + e.getMessage());
        }
    }

    /**
     * 获取待备份权限包异常，上传信息
     */
    public static void reportFetchApksNoPermission(BackupRestoreThirdAppModuleInfo info, BackupRestoreCode code) {
        // Unlike most reporters, this one has no try block. buildModuleJson absorbs its own
        // errors, but anything thrown by trackLog is not caught here.
        JSONObject injectTrackParams = buildModuleJson(info);
        BackupRestoreDevTrack.INSTANCE.trackLog("ThirdBackupRestoreTrackUtil", BackupRestoreDevTrack.Type.THIRD_APK_BACKUP_FETCH_APKS_NO_PERMISSION,
                code, injectTrackParams.toString());
    }

    /**
     * 上报恢复失败的应用列表
     *
     * @param backupRestoreAppModuleInfo 信息实体
     */
    public static void reportRestoreFailList(BackupRestoreThirdAppModuleInfo backupRestoreAppModuleInfo) {
        try {
            // Same join format and null handling as reportBackupFailList; only the event type and
            // the log text differ.
            JSONObject injectTrackParams = buildModuleIdJson(backupRestoreAppModuleInfo.getModule(),
                    backupRestoreAppModuleInfo.getPackageId());
            List<ThirdApkBackupRestoreApp> failList = backupRestoreAppModuleInfo.getBackupRestoreAppsResult().failPkgList;
            int size = failList.size();
            StringBuilder sb = new StringBuilder();
            ThirdApkBackupRestoreApp item;
            for (int i = 0; i < size; ++i) {
                item = failList.get(i);
                sb.append(item.pkg).append("#").append(item.errorCode);
                if (i < (size - 1)) {
                    sb.append("_");
                }
            }
            injectTrackParams.put("fail_pkg_list", sb.toString());
            BackupRestoreDevTrack.INSTANCE.trackLog("ThirdBackupRestoreTrackUtil", BackupRestoreDevTrack.Type.THIRD_APK_RESTORE_FAIL_LIST,
                    null, injectTrackParams.toString());
        } catch (Exception e) {
            BackupRestoreLog.info("ThirdBackupRestoreTrackUtil", "thirdApkRestoreFailList=" + e.getMessage());
        }
    }

    /**
     * apk恢复时获取下载信息action返回数据异常
     */
    public static void reportApkRestoreDownloadInfoError(String moduleId, String packageId, BackupRestoreCode code) {
        // No try block here either; only errors inside the builder are absorbed.
        JSONObject injectTrackParams = buildModuleIdJson(moduleId, packageId);
        BackupRestoreDevTrack.INSTANCE.trackLog("ThirdBackupRestoreTrackUtil", BackupRestoreDevTrack.Type.THIRD_APK_RESTORE_GET_DOWNLOAD_INFO_ERROR,
                code, injectTrackParams.toString());
    }

    /**
     * apk恢复时读取备份信息异常
     */
    public static void reportApkRestoreLoadMetaError(String moduleId, String packageId, BackupRestoreCode code) {
        // Same shape as reportApkRestoreDownloadInfoError; only the event type tells a metadata
        // read failure apart.
        JSONObject injectTrackParams = buildModuleIdJson(moduleId, packageId);
        BackupRestoreDevTrack.INSTANCE.trackLog("ThirdBackupRestoreTrackUtil", BackupRestoreDevTrack.Type.THIRD_APK_RESTORE_LOAD_META_ERROR,
                code, injectTrackParams.toString());
    }

    /**
     * 三方数据备份数据失败列表上报
     */
    public static void reportBackupDataFailList(BackupRestoreThirdDataModuleInfo moduleInfo, BackupRestoreCode code, int processFailCount, List<ThirdAppBean> failBeanList) {
        try {
            // fail_count is taken from the caller and need not equal the length of failBeanList.
            // fail_meta_list is added only when that list is non-empty.
            JSONObject injectTrackParams = buildModuleJson(moduleInfo);
            injectTrackParams.put("package_name", moduleInfo.getPkgName());
            injectTrackParams.put("fail_count", processFailCount);
            if (failBeanList != null && !failBeanList.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                int size = failBeanList.size();
                ThirdAppBean item;
                // Each entry is the file path, a #, then the bean's code serialized to JSON by
                // GsonUtil, with entries joined by underscores as in the app fail lists.
                for (int i = 0; i < size; ++i) {
                    item = failBeanList.get(i);
                    sb.append(item.getFilePath()).append("#").append(GsonUtil.toJson2(item.getBackupRestoreCode()));
                    if (i < (size - 1)) {
                        sb.append("_");
                    }
                }
                injectTrackParams.put("fail_meta_list", sb.toString());
            }
            BackupRestoreDevTrack.INSTANCE.trackLog("ThirdBackupRestoreTrackUtil", BackupRestoreDevTrack.Type.THIRD_DATA_BACKUP_DATA_FAIL_LIST,
                    code, injectTrackParams.toString());
        } catch (Exception e) {
            BackupRestoreLog.info("ThirdBackupRestoreTrackUtil", "thirdDataBackupDataFailList err:" + e.getMessage());
        }
    }

    /**
     * 三方数据备份 fetchAppData 异常
     */
    public static void reportBackupFetchAppDataFail(BackupRestoreThirdDataModuleInfo moduleInfo, BackupRestoreCode code) {
        try {
            // With a null moduleInfo the builder returns an empty object, but getPkgName then
            // throws inside the try, so the error is only logged and no event is sent.
            JSONObject injectTrackParams = buildModuleJson(moduleInfo);
            injectTrackParams.put("package_name", moduleInfo.getPkgName());
            BackupRestoreDevTrack.INSTANCE.trackLog("ThirdBackupRestoreTrackUtil", BackupRestoreDevTrack.Type.THIRD_DATA_BACKUP_FETCH_APP_DATA_FAIL,
                    code, injectTrackParams.toString());
        } catch (Exception e) {
            BackupRestoreLog.info("ThirdBackupRestoreTrackUtil", "thirdDataBackupFetchAppDataFailed err:" + e.getMessage());
        }
    }

    /**
     * 三方数据备份 fetchAppData 不支持 异常
     */
    public static void reportBackupFetchAppDataNotSupport(BackupRestoreThirdDataModuleInfo moduleInfo, BackupRestoreCode code) {
        try {
            // Same keys as reportBackupFetchAppDataFail; only the event type separates a fetch
            // that is not supported from one that failed.
            JSONObject injectTrackParams = buildModuleJson(moduleInfo);
            injectTrackParams.put("package_name", moduleInfo.getPkgName());
            BackupRestoreDevTrack.INSTANCE.trackLog("ThirdBackupRestoreTrackUtil", BackupRestoreDevTrack.Type.THIRD_DATA_BACKUP_FETCH_APP_DATA_NOT_SUPPORT,
                    code, injectTrackParams.toString());
        } catch (Exception e) {
            BackupRestoreLog.info("ThirdBackupRestoreTrackUtil", "thirdDataBackupFetchAppDataNoSupport err:" + e.getMessage());
        }
    }

    /**
     * 三方数据备份获取apk失败
     */
    public static void reportBackupPrepareApkFail(BackupRestoreThirdDataModuleInfo moduleInfo, PackageCodeHolder packageCodeHolder) {
        try {
            // The event's code comes from the holder, not from a separate argument. A null holder
            // throws inside the try, and no event is sent.
            JSONObject injectTrackParams = buildModuleJson(moduleInfo);
            injectTrackParams.put("package_name", moduleInfo.getPkgName());
            BackupRestoreDevTrack.INSTANCE.trackLog("ThirdBackupRestoreTrackUtil", BackupRestoreDevTrack.Type.THIRD_DATA_BACKUP_PREPARE_APK_FAIL,
                    packageCodeHolder.code, injectTrackParams.toString());
        } catch (Exception e) {
            BackupRestoreLog.info("ThirdBackupRestoreTrackUtil", "thirdDataBackupPrepareApkFail err:" + e.getMessage());
        }
    }


    /**
     * 三方数据BMS恢复失败上报
     */
    public static void reportBmsRestoreFail(String moduleId, String packageId, String packageName, BackupRestoreCode code,
                                            String packPath, BackupRestoreDevTrack.Type type) {
        try {
            // The caller picks the event type, so this one method serves several restore failure
            // kinds.
            JSONObject injectTrackParams = buildModuleIdJson(moduleId, packageId);
            injectTrackParams.put("package_name", packageName);
            // code is read without a null check, so a null code throws inside the try, is only
            // logged, and no event is sent.
            if (!TextUtils.isEmpty(code.getErrorMsg())) {
                injectTrackParams.put("bmsErrorMsg", code.getErrorMsg());
            }
            // Unlike reportInstallApkFail, sub_msg is written whenever a sub error exists, even
            // when it is empty. packPath is added only when non-null.
            if (null != code.getSubError()) {
                injectTrackParams.put("sub_code", code.getSubError().getSubErrorCode());
                injectTrackParams.put("sub_msg", code.getSubError().getSubErrorMsg());
            }
            if (null != packPath) {
                injectTrackParams.put("packPath", packPath);
            }
            BackupRestoreDevTrack.INSTANCE.trackLog("ThirdBackupRestoreTrackUtil", type, code, injectTrackParams.toString());
        } catch (Exception e) {
            BackupRestoreLog.info("ThirdBackupRestoreTrackUtil", "thirdDataBmsRestoreFail track err:" + e.getMessage());
        }
    }

    /**
     * 三方数据恢复下载核心数据失败
     */
    public static void reportRestoreDownloadCoreDataFail(BackupRestoreThirdDataModuleInfo moduleInfo, BackupRestoreCode code, int processFailCount, List<ThirdAppBean> failBeanList) {
        try {
            // Same keys and fail_meta_list format as reportBackupDataFailList, under the restore
            // download-core-data event type.
            JSONObject injectTrackParams = buildModuleJson(moduleInfo);
            injectTrackParams.put("package_name", moduleInfo.getPkgName());
            injectTrackParams.put("fail_count", processFailCount);
            if (failBeanList != null && !failBeanList.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                int size = failBeanList.size();
                ThirdAppBean item;
                for (int i = 0; i < size; ++i) {
                    item = failBeanList.get(i);
                    sb.append(item.getFilePath()).append("#").append(GsonUtil.toJson2(item.getBackupRestoreCode()));
                    if (i < (size - 1)) {
                        sb.append("_");
                    }
                }
                injectTrackParams.put("fail_meta_list", sb.toString());
            }
            BackupRestoreDevTrack.INSTANCE.trackLog("ThirdBackupRestoreTrackUtil", BackupRestoreDevTrack.Type.THIRD_DATA_RESTORE_DOWNLOAD_CORE_DATA_FAIL,
                    code, injectTrackParams.toString());
        } catch (Exception e) {
            BackupRestoreLog.info("ThirdBackupRestoreTrackUtil", "thirdDataRestoreDownloadCoreDataFail err:" + e.getMessage());
        }
    }

    /**
     * 三方数据恢复时获取下载信息action返回数据异常
     */
    public static void reportDataRestoreDownloadInfoError(BackupRestoreThirdDataModuleInfo moduleInfo, BackupRestoreCode code) {
        try {
            // Same keys as reportBackupFetchAppDataFail, under the restore download-info event
            // type.
            JSONObject injectTrackParams = buildModuleJson(moduleInfo);
            injectTrackParams.put("package_name", moduleInfo.getPkgName());
            BackupRestoreDevTrack.INSTANCE.trackLog("ThirdBackupRestoreTrackUtil", BackupRestoreDevTrack.Type.THIRD_DATA_RESTORE_GET_DOWNLOAD_INFO_ERROR,
                    code, injectTrackParams.toString());
        } catch (Exception e) {
            BackupRestoreLog.info("ThirdBackupRestoreTrackUtil", "thirdDataRestoreGetDownloadInfoResultFail=" + e.getMessage());
        }
    }

    /**
     * 三方数据恢复时读取备份信息异常
     */
    public static void reportDataRestoreLoadMetaError(BackupRestoreThirdDataModuleInfo moduleInfo, BackupRestoreCode code) {
        try {
            // Same keys as reportBackupFetchAppDataFail, under the restore load-meta event type.
            JSONObject injectTrackParams = buildModuleJson(moduleInfo);
            injectTrackParams.put("package_name", moduleInfo.getPkgName());
            BackupRestoreDevTrack.INSTANCE.trackLog("ThirdBackupRestoreTrackUtil", BackupRestoreDevTrack.Type.THIRD_DATA_RESTORE_LOAD_META_ERROR,
                    code, injectTrackParams.toString());
        } catch (Exception e) {
            BackupRestoreLog.info("ThirdBackupRestoreTrackUtil", "thirdDataRestoreLoadMetaDataFail=" + e.getMessage());
        }
    }

    /**
     * 三方数据恢复核心数据失败
     */
    public static void reportRestoreRecoveryCoreDataFail(BackupRestoreThirdDataModuleInfo moduleInfo, BackupRestoreCode code, int processFailCount, List<ThirdAppBean> failBeanList) {
        try {
            // Same keys and fail_meta_list format as reportBackupDataFailList, under the restore
            // recovery-core-data event type.
            JSONObject injectTrackParams = buildModuleJson(moduleInfo);
            injectTrackParams.put("package_name", moduleInfo.getPkgName());
            injectTrackParams.put("fail_count", processFailCount);
            if (failBeanList != null && !failBeanList.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                int size = failBeanList.size();
                ThirdAppBean item;
                for (int i = 0; i < size; ++i) {
                    item = failBeanList.get(i);
                    sb.append(item.getFilePath()).append("#").append(GsonUtil.toJson2(item.getBackupRestoreCode()));
                    if (i < (size - 1)) {
                        sb.append("_");
                    }
                }
                injectTrackParams.put("fail_meta_list", sb.toString());
            }
            BackupRestoreDevTrack.INSTANCE.trackLog("ThirdBackupRestoreTrackUtil", BackupRestoreDevTrack.Type.THIRD_DATA_RESTORE_RECOVERY_CORE_DATA_FAIL,
                    code, injectTrackParams.toString());
        } catch (Exception e) {
            BackupRestoreLog.info("ThirdBackupRestoreTrackUtil", "thirdDataRestoreRecoveryCoreDataFail err:" + e.getMessage());
        }
    }


    /**
     * 包及其对应的错误码实体类
     */
    public static class PackageCodeHolder {
        /**
         * 包信息
         */
        public PackageInfo packageInfo;
        /**
         * 错误码
         */
        public BackupRestoreCode code;

        /**
         * Stores both references as given, with no null check; reportBackupPrepareApkFail reads
         * only code from it.
         */
        public PackageCodeHolder(PackageInfo packageInfo, BackupRestoreCode code) {
            this.packageInfo = packageInfo;
            this.code = code;
        }
    }

}
