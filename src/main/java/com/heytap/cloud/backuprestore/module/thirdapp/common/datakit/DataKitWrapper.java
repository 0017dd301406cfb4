/*
 * Forwards every data call to the wrapped DataKit and routes acquire and release through the
 * shared DataEngineManager, so holders are counted across packages. onAcquire records the package
 * and then calls the delegate's onAcquire. onLastRelease removes the package, calls the delegate's
 * onRelease, and calls the delegate's onLastRelease only once no package remains.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.datakit;

import androidx.annotation.NonNull;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

public class DataKitWrapper implements DataKit {
    DataKit delegate;
    DataEngineManager engine;

    public DataKitWrapper(@NonNull DataKit delegate) {
        this.delegate = delegate;
        engine = DataEngineManager.getInstance();
    }

    @Override
    public BackupRestoreCode checkEnvironment() {
        return delegate.checkEnvironment();
    }

    @Override
    public boolean isExist(String pkgName, String path, boolean isDir) {
        return delegate.isExist(pkgName, path, isDir);
    }

    @Override
    public FileResult2 getFileInfo(String pkgName, String externalDir, String matchContent, boolean isExact) {
        return delegate.getFileInfo(pkgName, externalDir, matchContent, isExact);
    }

    @Override
    public BackupRestoreCode onAcquire(String pkgName) {
        // The manager calls delegate.onAcquire, not this wrapper's, so the call does not loop back
        // here.
        return engine.acquireService(delegate, pkgName);
    }

    @Override
    public IDataKit.DataResult listFiles(String pkgName, String rootPath, String fileName, boolean isExact) {
        return delegate.listFiles(pkgName, rootPath, fileName, isExact);
    }

    @Override
    public DataType getDataType() {
        return delegate.getDataType();
    }

    /**
     * Does nothing; release bookkeeping runs only when a caller invokes onLastRelease on this
     * wrapper.
     */
    @Override
    public void onRelease(String pkgName) {

    }

    @Override
    public void onLastRelease(String pkgName) {
        engine.releaseService(delegate,pkgName);
    }

    @Override
    public void stop() {
        delegate.stop();
    }
}
