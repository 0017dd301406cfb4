package app.device.compat

import android.content.pm.PackageInstaller
import android.os.ParcelFileDescriptor
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import java.io.IOException

/**
 * Helper interface for PackageInstaller operations.
 * Note: Some methods may not be available on all API levels.
 */
interface PackageInstallerHelper {
    @Throws(UnSupportedApiVersionException::class, IOException::class)
    fun getSession(sessionId: Int): android.content.pm.PackageInstaller.Session?
    @Throws(UnSupportedApiVersionException::class, IOException::class)
    fun createSession(params: android.content.pm.PackageInstaller.SessionParams): Int
    /**
     * These two take the installer explicitly and declare only IOException, not
     * UnSupportedApiVersionException.
     */
    @Throws(IOException::class)
    fun createSessionWithInstaller(
        installer: android.content.pm.PackageInstaller,
        params: android.content.pm.PackageInstaller.SessionParams
    ): Int
    @Throws(IOException::class)
    fun openSession2(sessionId: Int, installer: android.content.pm.PackageInstaller): android.content.pm.PackageInstaller.Session?
    fun writeSessionData(
        session: android.content.pm.PackageInstaller.Session,
        name: String,
        offset: Long,
        length: Long,
        fd: ParcelFileDescriptor
    )
    fun isAvailable(): Boolean
    /**
     * Check if the app is installed.
     */
    fun isPackageInstalled(packageName: String): Boolean
    /**
     * Get the API version.
     */
    fun getApiVersion(): Int
}
