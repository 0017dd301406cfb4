package backup.repository

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

/**
 * 结果码适配器，将输入 T 与附加参数 V 映射为 BackupRestoreCode。
 */
fun interface ResultCodeMapper<T, V> {
    fun map(input: T, extra: V): BackupRestoreCode
}
