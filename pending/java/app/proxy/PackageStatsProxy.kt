package app.proxy

import app.device.compat.ProcessEventCallback
import app.services.ServiceProvider

/**
 * Forwards package event records and error reports to the implementation obtained once from
 * ServiceProvider, returning nothing; each event record is a package name with a timestamp.
 */
object PackageStatsProxy : ProcessEventCallback {

    private val serviceImpl = ServiceProvider.createFileService()

    override fun recordEvent(pkgName: String, timestamp: Long) {
        return serviceImpl.recordEvent(pkgName, timestamp)
    }

    override fun reportError(pkgName: String) {
        return serviceImpl.reportError(pkgName)
    }
}
