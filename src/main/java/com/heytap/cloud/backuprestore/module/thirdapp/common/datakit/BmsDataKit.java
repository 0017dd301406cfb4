/*
 * Adapts the data-kit interface to BMS by delegating to the BmsOperateManager singleton. Every
 * file lookup goes through detectFileContent. Acquire, release, last-release and stop map to the
 * manager's acquireService2, notifyFinished2, releaseService2 and cancelCurrentTask2.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.datakit;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.pure.file.FileWrapperCompat;

import java.util.List;

public class BmsDataKit implements DataKit {
    @Override
    public BackupRestoreCode checkEnvironment() {
        // Reports success only when the manager says BMS is supported, otherwise the BMS
        // service-start failure code.
        return BmsOperateManager.getInstance().isBmsSupport() ? BackupRestoreCode.CREATOR.success() : BackupRestoreCode.CREATOR.bmsServiceStartFail();
    }

    @Override
    public boolean isExist(String packageName, String path, boolean isApp) {
        // A path exists when detection returns at least one entry; the result code is not checked
        // here.
        DataResult dataResult = BmsOperateManager.getInstance().detectFileContent(packageName, path);
        return !dataResult.files.isEmpty();
    }

    @Override
    public void onRelease(String packageName) {
        BmsOperateManager.getInstance().notifyFinished2(packageName);
    }

    @Override
    public FileResult2 getFileInfo(String packageName, String pathSrc, String extendInfo, boolean forceUse) {
        FileResult2 fileResultCompat = new FileResult2();
        // Detection is keyed by pathSrc and extendInfo, and packageName is not passed. Exactly one
        // entry is expected: none gives fileNotExist, and two or more give
        // onePathMappingMultiFile.
        DataResult fileWrapperCompatResult = BmsOperateManager.getInstance().detectFileContent(pathSrc, extendInfo);
        if (fileWrapperCompatResult.code != BackupRestoreCode.CREATOR.success()) {
            fileResultCompat.code = fileWrapperCompatResult.code;
            return fileResultCompat;
        }

        final List<FileWrapperCompat> fileWrapperCompatList = fileWrapperCompatResult.files;
        if (fileWrapperCompatList.isEmpty()) {
            fileResultCompat.code = BackupRestoreCode.CREATOR.fileNotExist();
        } else if (fileWrapperCompatList.size() > 1) {
            // 一个bms包名+路径 只对应一条数据
            fileResultCompat.code = BackupRestoreCode.CREATOR.onePathMappingMultiFile();
        } else {
            fileResultCompat.file = fileWrapperCompatList.get(0);
        }

        return fileResultCompat;
    }

    @Override
    public void onLastRelease(String packageName) {
        BmsOperateManager.getInstance().releaseService2(packageName);
    }

    @Override
    public BackupRestoreCode onAcquire(String packageName) {
        return BmsOperateManager.getInstance().acquireService2(packageName);
    }

    /**
     * Returns the detection result as is; packageName and includeLastModified do not change it.
     */
    @Override
    public DataResult listFiles(String packageName, String path, String extendInfo, boolean includeLastModified) {
        return BmsOperateManager.getInstance().detectFileContent(path, extendInfo);
    }

    @Override
    public DataType getDataType() {
        return DataType.BMS;
    }

    @Override
    public void stop() {
        BmsOperateManager.getInstance().cancelCurrentTask2();
    }
}
