/*
 * Storage operations for backup file metadata of type T, keyed by module name and, for reads, an
 * optional process ID. Failed-entry queries are capped by a limit.
 */
package backup.prepare

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

interface MetaDataDao<T> {
    fun insert2(vararg entities: T): Int

    fun insertAll(list: List<T>?): Array<Long>

    fun delete(list: List<T>)

    fun deleteAllByModule(moduleName: String?): Int

    fun getDataListByModule(moduleName: String?, processId: String?): List<T>

    fun getMetaDataCount(moduleName: String?, processId: String?): Int

    fun getTotalSize(moduleName: String?, processId: String?): Long

    fun validate(list: List<T>?): BackupRestoreCode

    fun queryFailMetaList(module: String, processID: String?, limit: Int): List<T>

    fun update(metaList: List<T>): Int
}
