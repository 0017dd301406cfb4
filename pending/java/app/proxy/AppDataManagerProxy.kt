/*
 * Gives callers one IAppDataManager object for working with app data files. It covers backing up,
 * restoring, listing, opening, renaming and deleting those files, setting their permissions and
 * clearing an app's user data. Each call is handed straight to the instance from
 * ServiceProvider.getAppDataManager(), which is looked up once on first use of the object and then
 * shared. Arguments, including null paths and package names, pass through unchecked, and the Int
 * or Boolean status results come back uninterpreted.
 */
package app.proxy

import android.content.Context
import android.os.IBinder
import android.os.ParcelFileDescriptor
import app.services.ServiceProvider
import com.heytap.cloud.pure.file.IAppDataManager
import com.heytap.cloud.pure.thirdapp.AppDataFileCompactListResult

/** * 操作应用数据文件 */
object AppDataManagerProxy : IAppDataManager {

    /**
     * The single instance behind every method below.
     */
    private val serviceImpl = ServiceProvider.getAppDataManager()

    /**
     * Returns the implementation's binder rather than one of the proxy's own, so a binder obtained
     * here belongs to the implementation.
     */
    override fun asBinder(): IBinder? {
        return serviceImpl.asBinder()
    }

    override fun backup(src: String?, dst: String?): Int {
        return serviceImpl.backup(src, dst)
    }

    override fun checkInAndroidR(): Boolean {
        return serviceImpl.checkInAndroidR()
    }

    override fun checkNewDataService(): Boolean {
        return serviceImpl.checkNewDataService()
    }

    /**
     * The delegate returns Unit, so returning its result adds nothing beyond running the
     * implementation's check.
     */
    override fun checkService() {
        return serviceImpl.checkService()
    }

    override fun clearAppUserData(pkgName: String?): Boolean {
        return serviceImpl.clearAppUserData(pkgName)
    }

    override fun deleteFileOrFolder(path: String?): Int {
        return serviceImpl.deleteFileOrFolder(path)
    }

    override fun exit(): Boolean {
        return serviceImpl.exit()
    }

    /**
     * A null result from the implementation is passed back as null.
     */
    override fun getAppDataFileList(context: Context?, pkgName: String?): AppDataFileCompactListResult? {
        return serviceImpl.getAppDataFileList(context, pkgName)
    }

    override fun getAppDataFileListContainLastModified(context: Context?, pkgName: String?): AppDataFileCompactListResult {
        return serviceImpl.getAppDataFileListContainLastModified(context, pkgName)
    }

    override fun isUsingAppDataService(): Boolean {
        return serviceImpl.isUsingAppDataService()
    }

    /**
     * A null descriptor is returned as null; the proxy opens and closes nothing itself.
     */
    override fun openAppDataFile(path: String?): ParcelFileDescriptor? {
        return serviceImpl.openAppDataFile(path)
    }

    override fun rename(oldName: String?, newName: String?): Int {
        return serviceImpl.rename(oldName, newName)
    }

    override fun restore(src: String?, dst: String?): Int {
        return serviceImpl.restore(src, dst)
    }

    /**
     * uid, gid and mode go on in the same order they came in.
     */
    override fun setFilePermission(path: String?, uid: Int, gid: Int, mode: Int): Boolean {
        return serviceImpl.setFilePermission(path, uid, gid, mode)
    }
}
