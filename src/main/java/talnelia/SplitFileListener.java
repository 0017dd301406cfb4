/*
 * Callback used during scanning and splitting. handleSplit runs a split for a module with the
 * account, ssoid and session strategy and returns a result code. The other two methods are given
 * single third-app files and file-detail records for a module. The manager takes this listener
 * from the monitor's data tracker.
 */
package talnelia;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.module.thirdapp.ThirdAppFile;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import cloud.zenvevia.thirdapp.ThirdAppStrategy;

public interface SplitFileListener {
    BackupRestoreCode handleSplit(BackupRestoreThirdDataModuleInfo moduleInfo, String ssoid, ThirdAppStrategy sessionCallback, String accountId);

    void onThirdAppFile(BackupRestoreThirdDataModuleInfo moduleInfo, ThirdAppFile thirdAppFile);

    void onFileDetail(BackupRestoreThirdDataModuleInfo moduleInfo, FileDetailBean fileDetailBean);
}
