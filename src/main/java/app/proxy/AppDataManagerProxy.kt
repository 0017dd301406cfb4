package app.proxy

import android.content.Context
import android.os.ParcelFileDescriptor
import com.heytap.cloud.pure.thirdapp.AppDataFileCompactListResult
import com.heytap.cloud.pure.thirdapp.OPlusAppDataService
import com.heytap.cloud.pure.util.ThirdAppDataManager

/**
 * Other apps' data for the third-app backup: the phone's app-data system service (through
 * [OPlusAppDataService]) and the clearing of an app's user data.
 */
object AppDataManagerProxy {

    /**
     * Java callers reach the members through this field.
     */
    @JvmField
    val instance: AppDataManagerProxy = this

    private val service: OPlusAppDataService
        get() = OPlusAppDataService.INSTANCE

    /** Whether the app-data service answers, starting it when it does not yet. */
    fun checkNewDataService(): Boolean = service.checkNativeService()

    fun clearAppUserData(packageName: String): Boolean = ThirdAppDataManager.clearAppUserData(packageName)

    fun getAppDataFileList(context: Context, path: String): AppDataFileCompactListResult =
        service.getAppDataFileList(context, path)

    fun getAppDataFileListContainLastModified(context: Context, path: String): AppDataFileCompactListResult =
        service.getAppDataFileListContainLastModified(context, path)

    /** -1 when the service could not delete the path. */
    fun deleteFileOrFolder(path: String): Int = service.deleteFileOrFolder(path)

    fun openAppDataFile(path: String): ParcelFileDescriptor? = service.openAppDataFile(path)

    /** A negative result means the restore failed. */
    fun restore(srcPath: String, dstPath: String): Int = service.restore(srcPath, dstPath)

    fun exit() {
        service.stop()
    }

    /** Sets the mode (for example 02770) and owner of a restored file; true when the service did. */
    fun setFilePermission(path: String, mode: Int, uid: Int, gid: Int): Boolean =
        service.setFilePermission(path, uid, gid, mode) == 0
}
