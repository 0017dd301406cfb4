/*
 * Installs the backed-up APK files of one package. restoreApp unpacks a
 * BackupRestoreModuleConfig2. restoreApks then finds the module's repository, loads the package's
 * file records and calls installApks, which installs all the files in one ThirdAppInstallHelper
 * call and deletes them after a success. The install outcome becomes a BackupRestoreCode carrying
 * the installer's code as a PMS sub-error, or success when the package is on the ignore list. That
 * code is then written to every file record's status.
 */
package thirdapp.restore;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.util.ThirdAppInstallHelper;
import com.cloud.base.commonsdk.backup.util.ThirdAppInstallHelper.InstallResult;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.FileUtil;

import app.backup.thirdapp.ThirdBackupRestoreTrackUtil;
import app.backup.thirdapp.ThirdRepositoryProvider;
import backup.module.BackupRestoreModuleConfig2;
import backup.thirdapp.ThirdAppDao2;
import utils.CloudLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThirdAppApkRestorer {
    /**
     * A null or empty list returns a failed InstallResult with code -10001, without calling the
     * installer.
     */
    private static InstallResult installApks(String packageName, List<ThirdAppBean> thirdAppBeans) {
        ArrayList<File> apkFiles = new ArrayList<>();
        InstallResult result;
        String errorMessage;
        if (thirdAppBeans != null && !thirdAppBeans.isEmpty()) {
            Iterator<ThirdAppBean> it = thirdAppBeans.iterator();

            while (it.hasNext()) {
                ThirdAppBean apkData = it.next();
                // All files of the package are collected so they go to the installer in a single
                // installApk call.
                apkFiles.add(new File(apkData.getFilePath()));
            }

            result = ThirdAppInstallHelper.installApk(apkFiles, packageName);
            if (result.isSuccess()) {
                CloudLog.verbose("ThirdAppApkRestoreHelper", packageName + " restoreApk restore apk success ");

                // Files are deleted only after a successful install. After a failure they stay on
                // disk.
                it = thirdAppBeans.iterator();
                while (it.hasNext()) {
                    ThirdAppBean apkData = it.next();
                    errorMessage = apkData.getFilePath();
                    FileUtil.deleteDirectoryByPath(errorMessage);
                }
            } else {
                CloudLog.verbose("ThirdAppApkRestoreHelper", packageName + " restoreApk restore apk failed ");
            }

            return result;
        } else {
            CloudLog.debug("ThirdAppApkRestoreHelper", "restoreApk apk file list is empty, no restore");
            result = new InstallResult(false, -10001, "restoreApk apk file list is empty, no restore");
            return result;
        }
    }

    /**
     * restorePath is passed to installApks as the package name, and version together with
     * moduleName selects the repository.
     */
    private BackupRestoreCode restoreApks(String moduleName, String backupPath, String restorePath, List<String> ignoreInstallFailPkgList, int version) {
        BackupRestoreLog.warn("ThirdAppApkRestoreHelper", restorePath + " restoreApk start, moduleType = " + version);
        ThirdAppDao2 repository = ThirdRepositoryProvider.getRepository(version, moduleName);
        // Without a repository, install-failed is returned and no file record is touched.
        if (repository == null) {
            BackupRestoreLog.error("ThirdAppApkRestoreHelper", "can not find db repository");
            return BackupRestoreCode.CREATOR.thirdAppInstallFailed();
        } else {
            // The list is raw, and its elements are cast to ThirdAppBean further down. An empty
            // list means nothing to install and returns success.
            List apkList = repository.getDataListByModule2(moduleName, backupPath, restorePath, 6);
            if (apkList.isEmpty()) {
                BackupRestoreLog.warn("ThirdAppApkRestoreHelper", restorePath + " restoreApk unnecessary restore");
                return BackupRestoreCode.CREATOR.success();
            }

            BackupRestoreCode restoreCode = BackupRestoreCode.CREATOR.success();

            BackupRestoreLog.warn("ThirdAppApkRestoreHelper", restorePath + " start restoreApk apks = " + apkList);
            InstallResult result = installApks(restorePath, apkList);

            BackupRestoreLog.info("ThirdAppApkRestoreHelper", restorePath + " end restore install app:" + restorePath + ",result:" + result.isSuccess()
                    + ",installCode=" + result.getInstallCode() + ",installMsg=" + result.getErrorMessage());

            if (!result.isSuccess()) {
                BackupRestoreCode.SubError subError = new BackupRestoreCode.SubError(result.getInstallCode(),
                        "install fail installCode=" + result.getInstallCode() + ",install error msg=" + result.getErrorMessage(), BackupRestoreCode.SubErrorTypeBizType.PMS.getBizType());
                restoreCode = BackupRestoreCode.CREATOR.copyWithSubError(BackupRestoreCode.CREATOR.thirdAppInstallFailed(), subError);
                ThirdBackupRestoreTrackUtil.reportInstallApkFail(moduleName, backupPath, restorePath, restoreCode);
                // The failure has already been sent to tracking at this point. For an ignored
                // package the result is then replaced with a successful InstallResult, so the file
                // records get success status.
                if (ignoreInstallFailPkgList != null && ignoreInstallFailPkgList.contains(restorePath)) {
                    BackupRestoreLog.debug("ThirdAppApkRestoreHelper", restorePath + "ignore install fail,install failCode=" + result.getInstallCode() + ","
                            + "because this pkg is in ignoreInstallFailPkgList");
                    result = new InstallResult(true, 0);
                    restoreCode = BackupRestoreCode.CREATOR.success();
                }
            }

            BackupRestoreLog.debug("ThirdAppApkRestoreHelper", restorePath + " restoreApk result = " + result + ",restoreCode=" + restoreCode);
            Iterator backupDataIterator = apkList.iterator();

            while (backupDataIterator.hasNext()) {
                ThirdAppBean bean = (ThirdAppBean) backupDataIterator.next();
                // Each record, matched by its file MD5, gets status 1 if the install failed and 0
                // otherwise, and every record gets the same restoreCode. For example, an ignored
                // failure writes 0 with success.
                repository.updateStatus(moduleName, !result.isSuccess() ? 1 : 0, bean.getFileMD5(), restoreCode);
            }

            return restoreCode;
        }
    }

    public BackupRestoreCode restoreApp(BackupRestoreModuleConfig2 config) {
        BackupRestoreLog.info("ThirdAppApkRestoreHelper", "start restore install app:" + config.restorePath);
        // excludePaths carries the list of packages whose install failure is ignored.
        BackupRestoreCode result = this.restoreApks(config.moduleName, config.backupPath, config.restorePath, config.excludePaths, config.version);
        BackupRestoreLog.info("ThirdAppApkRestoreHelper", "end restore install app restoreCode:" + result);
        return result;
    }
}
