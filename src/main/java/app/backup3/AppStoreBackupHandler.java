/*
 * When a restore resumes, cancels the pending app-store downloads of every third-party app module
 * in it. onResume ignores a null info or a backup, walks the module list and passes each such
 * module's in-app-store list to a new BackupOapsDownloader.
 */
package app.backup3;

import androidx.annotation.Nullable;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdAppModuleInfo;
import com.heytap.cloud.backuprestore.EmptyBackupRestoreListener;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.market.backup.BackupOapsDownloader;

import java.util.ArrayList;
import java.util.List;

public class AppStoreBackupHandler extends EmptyBackupRestoreListener {

    @Override
    public void onResume(@Nullable BackupRestoreInfo backupRestoreInfo) {
        if (backupRestoreInfo != null && backupRestoreInfo.isRestore()) {
            List<BackupRestoreModuleInfo> moduleList = backupRestoreInfo.getModuleList();
            for (BackupRestoreModuleInfo backupRestoreModuleInfo : moduleList) {
                // Other module types are skipped; only this subtype is cast so its in-app-store
                // list can be read.
                if (backupRestoreModuleInfo instanceof BackupRestoreThirdAppModuleInfo) {
                    ArrayList<String> inAppStoreList = ((BackupRestoreThirdAppModuleInfo) backupRestoreModuleInfo)
                            .getInAppStoreList();
                    new BackupOapsDownloader().cancelDownload(inAppStoreList);
                }
            }
        }
    }
}
