package backuprestore.transfer

import android.os.ParcelFileDescriptor

/**
 * The descriptor is nullable, so callers must handle a null result.
 */
interface ParcelFileOpener {
    /**
     * 打开文件
     *
     * @param filePath 文件路径
     * @param opMode 操作模式(r rw)
     * @param pkg 打开文件操作包名
     */
    fun openFile(filePath: String?, opMode: String?, pkg: String?): ParcelFileDescriptor?
}
