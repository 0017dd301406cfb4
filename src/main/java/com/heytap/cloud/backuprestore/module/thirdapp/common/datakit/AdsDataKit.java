/*
 * Adapts the data-kit interface to the app data service by forwarding each call to the static
 * helpers in AdsOperateManager; the kit keeps no state of its own, so any instance behaves the
 * same.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.datakit;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

public class AdsDataKit implements DataKit {
    @Override
    public BackupRestoreCode checkEnvironment() {
        return AdsOperateManager.checkDataService();
    }

    @Override
    public boolean isExist(String packageName, String path, boolean isApp) {
        return AdsOperateManager.exists2(packageName, path, isApp);
    }

    @Override
    public FileResult2 getFileInfo(String packageName, String pathSrc, String extendInfo, boolean forceUse) {
        return AdsOperateManager.getFileInfo(packageName, pathSrc, extendInfo, forceUse);
    }

    /**
     * Acquiring needs no per-package setup here; it only re-checks that the data service is
     * running, the same check as checkEnvironment.
     */
    @Override
    public BackupRestoreCode onAcquire(String packageName) {
        return AdsOperateManager.checkDataService();
    }

    @Override
    public DataResult listFiles(String packageName, String path, String extendInfo, boolean includeLastModified) {
        return AdsOperateManager.queryFiles(packageName, path, extendInfo, includeLastModified);
    }

    @Override
    public DataType getDataType() {
        return DataType.ADS;
    }

    /**
     * The release and stop callbacks do nothing because nothing is held between calls.
     */
    @Override
    public void onRelease(String packageName) {

    }

    @Override
    public void onLastRelease(String packageName) {

    }

    @Override
    public void stop() {

    }

}
