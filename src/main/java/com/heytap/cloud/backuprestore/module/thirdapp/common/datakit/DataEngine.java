package com.heytap.cloud.backuprestore.module.thirdapp.common.datakit;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

public interface DataEngine {
    void onRelease(String pkgName);

    // called once no package holds the service any more
    void onLastRelease(String pkgName);

    BackupRestoreCode onAcquire(String pkgName);
}
