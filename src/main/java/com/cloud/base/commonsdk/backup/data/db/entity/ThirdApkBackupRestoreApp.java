/*
 * Holds one third-party app's restore record: package, name, icon and APK metadata, install state
 * and the error code of the restore attempt. Constructors or the chained setters fill it in.
 * getApkFailType turns state and error code into the kind of recovery offered for a failed APK.
 * renameFailApk moves the APK into a per-package folder under a cache path and points filePath at
 * the new file only if the move succeeds; failures are logged and reported as a tracking event,
 * not thrown.
 */
package com.cloud.base.commonsdk.backup.data.db.entity;

import androidx.annotation.NonNull;

import analytics.events.BackupEventReport;

import track.CloudTrackManagerV3;

import com.cloud.base.commonsdk.backup.util.track.ModuleOtherTrackID;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.RestoreApkFailType;
import com.heytap.cloud.backuprestore.net.request.ApkDownloadRspData;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;
import com.heytap.cloud.commonbase.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ThirdApkBackupRestoreApp {
    private static final String TAG = "ThirdApkBackupRestoreApp";
    // 重试无法解决的子错误码
    private static final List<Integer> UN_RETRY_SUB_CODES = Arrays.asList(4, 5, 7, -10003);
    /**
     * Both constructors overwrite this default with their errorCode argument, so getApkFailType
     * sees whatever the caller passed.
     */
    public BackupRestoreCode errorCode = BackupRestoreCode.CREATOR.defaultCode();

    public String iconMd5;

    public long apkSize;

    public long iconSize;

    /**
     * When true, an install failure is classed as VIA_OTHER_MEANS whatever its sub-code.
     */
    public boolean isAAB;

    public String pkg;

    public String appName;

    public String iconUrl;

    public String iconOCloudId;

    /**
     * Compared with the in-store state from ApkDownloadRspData; a match decides getApkFailType
     * before the error code is read.
     */
    public int appState;

    /**
     * After a successful renameFailApk this holds the renamed file's absolute path.
     */
    public String filePath;

    /**
     * Used as a prefix of the renamed APK's file name.
     */
    public String fileMd5;

    public ThirdApkBackupRestoreApp(String pkg, String appName, BackupRestoreCode errorCode) {
        this.pkg = pkg;
        this.appName = appName;
        this.errorCode = errorCode;
    }

    public ThirdApkBackupRestoreApp(String pkg, String appName, BackupRestoreCode errorCode, String iconUrl,
                                    String iconOCloudId, String iconMD5, long iconSize, long apkSize, int appState,
                                    boolean isAAB, String filePath, String fileMd5) {
        this.pkg = pkg;
        this.appName = appName;
        this.errorCode = errorCode;
        this.iconUrl = iconUrl;
        this.iconOCloudId = iconOCloudId;
        this.iconMd5 = iconMD5;
        this.iconSize = iconSize;
        this.apkSize = apkSize;
        this.appState = appState;
        this.isAAB = isAAB;
        this.filePath = filePath;
        this.fileMd5 = fileMd5;
    }



    /**
     * The order of the checks decides the result. The in-store install state wins over any error
     * code. Any error other than thirdAppInstallFailed means retry only. Only an install failure reaches
     * the sub-code and AAB test.
     */
    public RestoreApkFailType getApkFailType() {
        // Example: appState equal to the in-store state returns IN_STORE_INSTALL even when
        // errorCode is thirdAppInstallFailed.
        if (appState == ApkDownloadRspData.Companion.getStateInStore()) {
            //安店更新
            return RestoreApkFailType.IN_STORE_INSTALL;
        }
        // Only the main error code is compared here; the sub error matters only once this test
        // passes.
        if (errorCode.getErrorCode() != BackupRestoreCode.CREATOR.thirdAppInstallFailed().getErrorCode()) {
            //仅点重试
            return RestoreApkFailType.ONLY_CLICK_RETRY;
        }
        //本地解包安装或通过其他方式
        if ((errorCode.getSubError() != null && UN_RETRY_SUB_CODES.contains(errorCode.getSubError().getSubErrorCode())) || isAAB) {
            // Example: an install failure with sub-code 5, or any AAB app, lands here; an install
            // failure with no sub error and isAAB false falls through to LOCAL_INSTALL.
            return RestoreApkFailType.VIA_OTHER_MEANS;
        }
        return RestoreApkFailType.LOCAL_INSTALL;
    }

    // 重命名安装失败apk
    public void renameFailApk(String cachePath) {
        String dir = ThirdAppConstants.PackCachePaths.apkRenamePath(cachePath, pkg);
        // The target folder must exist before the move, or the rename into it cannot succeed.
        FileUtil.ensureDirectory(new File(dir));
        File srcFile = new File(filePath);
        // Example: fileMd5 "abc" and source name "app.apk" give "abcapp.apk"; a null fileMd5
        // becomes the prefix "null" by string concatenation.
        File renameFile = new File(dir, fileMd5 + srcFile.getName());
        boolean rename = false;
        // Built before the attempt so a false return and an IOException both report the same
        // source and target paths.
        String errorMsg = "rename apk fail, srcPath: " + srcFile.getAbsolutePath() + ",dstPath:" + renameFile.getAbsolutePath();
        try {
            rename = FileUtil.renameFile(srcFile, renameFile);
        } catch (IOException e) {
            errorMsg += ", errorMsg: " + e.getMessage();
        }
        // On failure filePath keeps the original path, so callers still point at the file that was
        // not moved.
        if (rename) {
            filePath = renameFile.getAbsolutePath();
        } else {
            BackupRestoreLog.error(TAG, errorMsg);
            CloudTrackManagerV3.getInstance().upload2(
                BackupEventReport.INSTANCE.moduleOthersTrack(ModuleOtherTrackID.RestoreRenameApkFail.getKey(), errorMsg));
        }
    }

    /**
     * Each setter returns this so calls can be chained after a constructor.
     */
    public ThirdApkBackupRestoreApp setAAB(boolean AAB) {
        isAAB = AAB;
        return this;
    }

    public ThirdApkBackupRestoreApp setApkSize(long apkSize) {
        this.apkSize = apkSize;
        return this;
    }

    public ThirdApkBackupRestoreApp setAppState(int appState) {
        this.appState = appState;
        return this;
    }

    public ThirdApkBackupRestoreApp setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
        return this;
    }

    public ThirdApkBackupRestoreApp setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public ThirdApkBackupRestoreApp setIconMd5(String iconMd5) {
        this.iconMd5 = iconMd5;
        return this;
    }

    public ThirdApkBackupRestoreApp setIconOCloudId(String iconOCloudId) {
        this.iconOCloudId = iconOCloudId;
        return this;
    }

    public ThirdApkBackupRestoreApp setIconSize(long iconSize) {
        this.iconSize = iconSize;
        return this;
    }

    public ThirdApkBackupRestoreApp setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        // Only pkg, appName and errorCode are printed, which keeps paths and hashes out of logs.
        return "ThirdApkBackupRestoreApp{" + "pkg='" + pkg + '\'' + ", appName='" + appName + '\'' + ", errorCode=" + errorCode + '}';
    }

}
