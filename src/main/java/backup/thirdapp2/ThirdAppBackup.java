/*
 * Declares one operation that backs up a list of third-party apps into a target path, stopping
 * early when told to.
 */
package backup.thirdapp2;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import backup.apkupload.StopCondition;
import backup.module.BackupRestoreModuleConfig2;

import java.util.List;

public interface ThirdAppBackup {

    BackupRestoreCode backupThirdApp(List<ThirdAppBean> packageList, String absolutePath, BackupRestoreModuleConfig2 config, StopCondition stopCondition);
}
