/*
 * Maps a backup type to the repository that serves it: the shared ThirdAppRepository for
 * third-party APKs, a ThirdDataRepository per module id from its factory for third-party data, and
 * null otherwise.
 */
package app.backup.thirdapp;

import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirdapp.ThirdAppRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;

import backup.thirdapp.ThirdAppDao2;

/**
 * 获取数据库Dao对象
 *
 */
public class ThirdRepositoryProvider {

    /**
     * 根据 module 类型返回对应的 repository
     */
    public static ThirdAppDao2 getRepository(int type, String moduleId) {
        // The cast passes null through unchanged, so an unknown type returns null to the caller
        // rather than throwing.
        return (ThirdAppDao2) resolveRepository(type, moduleId);
    }

    private static Object resolveRepository(int module, String moduleId) {
        if (module == BackupRestoreType.THIRD_APK.getType()) {
            return ThirdAppRepository.INSTANCE;
        } else if (module == BackupRestoreType.THIRD_DATA.getType()) {
            return ThirdDataRepository.factory.getOrCreate(moduleId);
        } else {
            BackupRestoreLog.error("ThirdRepository", "module type is not third_apk or third_data");
            return null;
        }
    }

}
