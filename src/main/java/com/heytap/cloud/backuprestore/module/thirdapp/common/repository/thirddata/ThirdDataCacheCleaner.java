/*
 * Drops the cached database and the three repository caches for one module, so the next access to
 * any of them starts afresh.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata;

import com.cloud.base.commonsdk.backup.data.db.ThirdDataBackupDatabase;

public class ThirdDataCacheCleaner {
    public static void clearCache(String module){
        ThirdDataBackupDatabase.removeInstance(module);
        FileDetailRepository.removeInstance(module);
        GroupInfoRepository.removeInstance(module);
        ThirdDataRepository.factory.remove(module);
    }
}
