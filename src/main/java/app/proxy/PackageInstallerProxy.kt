package app.proxy

import android.content.pm.PackageInstaller
import android.os.ParcelFileDescriptor
import app.context.GlobalContext
import java.io.FileInputStream

/**
 * Package installer sessions for restoring apps: the app's own [PackageInstaller]. The phone's
 * system installer can also take a file descriptor straight into a session; the framework cannot,
 * so files are copied into the session.
 */
object PackageInstallerProxy {

    /**
     * Java callers reach the members through this field.
     */
    @JvmField
    val instance: PackageInstallerProxy = this

    /** PackageManager.INSTALL_REPLACE_EXISTING: a restored app replaces an installed one. */
    private const val INSTALL_REPLACE_EXISTING = 0x00000002

    private val installer: PackageInstaller
        get() = GlobalContext.getContext().packageManager.packageInstaller

    fun createSession(params: PackageInstaller.SessionParams): Int = installer.createSession(params)

    fun openSession(sessionId: Int): PackageInstaller.Session = installer.openSession(sessionId)

    fun createWrappedSession(packageInstaller: PackageInstaller, params: PackageInstaller.SessionParams): Int =
        packageInstaller.createSession(params)

    fun openWrappedSession(sessionId: Int, packageInstaller: PackageInstaller): PackageInstaller.Session =
        packageInstaller.openSession(sessionId)

    /** Whether a file descriptor can be handed to a session as it is: not on the framework's installer. */
    fun isSystemFileWriteSupported(): Boolean = false

    /** Whether a path lies in the system's own partitions. */
    fun isSystemFile(path: String): Boolean = path.startsWith("/system/") || path.startsWith("/product/")

    fun writeSystemFile(
        session: PackageInstaller.Session,
        name: String,
        offset: Long,
        length: Long,
        fd: ParcelFileDescriptor
    ) {
        session.openWrite(name, offset, length).use { out ->
            FileInputStream(fd.fileDescriptor).copyTo(out)
            session.fsync(out)
        }
    }

    fun getInstallFlags(): Int = INSTALL_REPLACE_EXISTING
}
