/*
 * Reports system settings and build properties as strings through CloudSyncService2, each
 * forwarded to one implementation created from ServiceProvider on first use. These are language,
 * region, time zone, ROM display, build type, tags, fingerprint, bootloader, radio and kernel
 * versions and the security patch.
 */
package app.proxy

import app.device.compat.CloudSyncService2
import app.services.ServiceProvider

object SystemPropsProxy : CloudSyncService2 {

    /**
     * Shared by all getters; nothing is cached, so each call reads the implementation again and
     * may give a different answer if the implementation's value changes.
     */
    private val serviceImpl = ServiceProvider.createSyncService()

    override fun getSystemLanguage(): String {
        return serviceImpl.getSystemLanguage()
    }

    override fun getSystemRegion(): String {
        return serviceImpl.getSystemRegion()
    }

    override fun getTimeZone(): String {
        return serviceImpl.getTimeZone()
    }

    override fun getRomBuildDisplay(): String {
        return serviceImpl.getRomBuildDisplay()
    }

    override fun getBuildType(): String {
        return serviceImpl.getBuildType()
    }

    override fun getBuildTags(): String {
        return serviceImpl.getBuildTags()
    }

    override fun getBuildFingerprint(): String {
        return serviceImpl.getBuildFingerprint()
    }

    override fun getBootloader(): String {
        return serviceImpl.getBootloader()
    }

    override fun getRadioVersion(): String {
        return serviceImpl.getRadioVersion()
    }

    override fun getKernelVersion(): String {
        return serviceImpl.getKernelVersion()
    }

    override fun getSecurityPatch(): String {
        return serviceImpl.getSecurityPatch()
    }
}
