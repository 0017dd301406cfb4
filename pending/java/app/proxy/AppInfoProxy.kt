/*
 * Supplies the app's name, version name, package, channel, signature, install source and language
 * as strings. Each value is read through the implementation fetched once from ServiceProvider when
 * the object is first used, and comes back unchanged and uncached.
 */
package app.proxy

import app.device.compat.CloudBackupService
import app.services.ServiceProvider

object AppInfoProxy : CloudBackupService {

    private val serviceImpl = ServiceProvider.createBackupService()

    override fun getAppName(): String {
        return serviceImpl.getAppName()
    }
    override fun getAppVersionName(): String {
        return serviceImpl.getAppVersionName()
    }
    override fun getAppPackageName(): String {
        return serviceImpl.getAppPackageName()
    }
    override fun getAppChannel(): String {
        return serviceImpl.getAppChannel()
    }
    override fun getAppSignature(): String {
        return serviceImpl.getAppSignature()
    }
    override fun getAppInstallSource(): String {
        return serviceImpl.getAppInstallSource()
    }
    override fun getAppLanguage(): String {
        return serviceImpl.getAppLanguage()
    }
}
