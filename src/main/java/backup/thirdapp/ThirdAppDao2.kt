/*
 * Extends the metadata DAO for ThirdAppBean records. It adds list queries filtered by module and
 * scene, one for APK data and one by batch, plus a status update that takes a BackupRestoreCode
 * and returns an Int.
 */
package backup.thirdapp

import backup.prepare.MetaDataDao
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

interface ThirdAppDao2 : MetaDataDao<ThirdAppBean> {

    fun getDataListByModuleForApk(module: String, sceneType: String, extra: String): List<ThirdAppBean>

    fun getDataListByModule2(module: String, sceneType: String, extra: String, batch: Int): List<ThirdAppBean>

    fun updateStatus(module: String, status: Int, sceneType: String, code: BackupRestoreCode): Int
}
