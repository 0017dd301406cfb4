/*
 * Wraps package-installer session work behind one interface across platform versions. Session
 * creation and lookup go through SessionCompat using the shared PureModule.context. Writes go
 * either to a vendor wrapper or to SwmManager, depending on a build check. The two methods that
 * take a PackageInstaller call it directly. A typical flow is createSession, then getSession or
 * openSession2 with the returned id, then writeSessionData.
 */
package app.platform.bridge

import android.content.pm.PackageInstaller
import app.services.PureModule
import com.heytap.cloud.pure.util.BuildVersionUtils
import installcompat.CompatVersions
import installcompat.SessionCompat
import swm.SwmManager

/**
 * PackageInstaller 操作桥接实现类。
 *
 * 对应：[app.device.compat.PackageInstallerHelper]
 */
internal class PackageInstallerHelper : app.device.compat.PackageInstallerHelper {
    override val apiVersion: Int get() = CompatVersions.apiVersion
    override fun createSession(params: PackageInstaller.SessionParams): Int {
        return SessionCompat.createSession(PureModule.context, params)
    }
    override fun openSession2(sessionId: Int, packageInstall: PackageInstaller): PackageInstaller.Session {
        return packageInstall.openSession(sessionId)
    }
    override fun getSession(sessionId: Int): PackageInstaller.Session {
        return SessionCompat.openSession(PureModule.context, sessionId)
    }
    override fun writeSessionData(session: PackageInstaller.Session, apkFileName: String, offsetBytes: Long, lengthBytes: Long, fileDescriptor: android.os.ParcelFileDescriptor) {
        // The build check alone selects the writer, and both paths get the same name, offset,
        // length and descriptor, so callers need not know which one ran.
        if (BuildVersionUtils.isAndroid14WithOplusAtLeast30()) {
            com.oplus.wrapper.content.pm.PackageInstaller.Session(session).write(apkFileName, offsetBytes, lengthBytes, fileDescriptor)
        } else {
            SwmManager.getInstance(PureModule.context).writeSessionData(session, apkFileName, offsetBytes, lengthBytes, fileDescriptor)
        }
    }
    override fun createSessionWithInstaller(packageInstall: PackageInstaller, params: PackageInstaller.SessionParams): Int {
        return packageInstall.createSession(params)
    }
    override fun isAvailable(): Boolean {
        // A null manager instance and an unavailable manager both give false.
        return SwmManager.getInstance(PureModule.context)?.isAvailable ?: false
    }
    override fun isPackageInstalled(path: String): Boolean {
        // True only when the manager exists, isAvailable passes and the path starts with
        // appSystemUserData.path. This is a plain string prefix test, not a directory check, and
        // it calls getInstance a second time through isAvailable.
        return SwmManager.getInstance(PureModule.context)?.let { isAvailable() && path.startsWith(it.appSystemUserData.path) } ?: false
    }
}
