/*
 * Wraps package installer sessions by sending each call to the implementation fetched once from
 * ServiceProvider on first use. It creates sessions from parameters or on a given
 * PackageInstaller, opens them and writes an APK's bytes from a file descriptor into them. It also
 * checks availability, the API version and whether a package is installed.
 */
package app.proxy

import android.content.pm.PackageInstaller
import android.os.ParcelFileDescriptor
import app.device.compat.PackageInstallerHelper
import app.services.ServiceProvider
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import java.io.IOException

object PackageInstallerProxy : PackageInstallerHelper {

    private val serviceImpl = ServiceProvider.createCalendarService()

    @Throws(UnSupportedApiVersionException::class, IOException::class)
    override fun createSession(params: PackageInstaller.SessionParams): Int {
        return serviceImpl.createSession(params)
    }

    /**
     * The return type is inferred from the implementation's getApiVersion, so it follows whatever
     * that declares.
     */
    override fun getApiVersion() = serviceImpl.getApiVersion()

    /**
     * offset, len and the descriptor are passed on unchanged; no bounds check or closing of the
     * descriptor happens here.
     */
    override fun writeSessionData(session: PackageInstaller.Session, apkFileName: String, offset: Long, len: Long, fileDescriptor: ParcelFileDescriptor) {
        serviceImpl.writeSessionData(session, apkFileName, offset, len, fileDescriptor)
    }

    @Throws(IOException::class)
    override fun openSession2(sessionId: Int, packageInstall: PackageInstaller): PackageInstaller.Session? {
        return serviceImpl.openSession2(sessionId, packageInstall)
    }

    override fun isAvailable(): Boolean {
        return serviceImpl.isAvailable()
    }

    @Throws(IOException::class)
    override fun createSessionWithInstaller(packageInstall: PackageInstaller, params: PackageInstaller.SessionParams): Int {
        return serviceImpl.createSessionWithInstaller(packageInstall, params)
    }

    override fun isPackageInstalled(path: String): Boolean {
        return serviceImpl.isPackageInstalled(path)
    }

    @Throws(UnSupportedApiVersionException::class, IOException::class)
    override fun getSession(sessionId: Int): PackageInstaller.Session? {
        return serviceImpl.getSession(sessionId)
    }
}
