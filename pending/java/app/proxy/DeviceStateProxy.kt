/*
 * Reports facts about this app and its process by delegating each call to the instance fetched
 * once from ServiceProvider. These are uid, pid, process name, package, version name and code,
 * ABI, target SDK, serial and label. Int and String values pass back untouched.
 */
package app.proxy

import app.device.compat.SystemInfoProvider
import app.services.ServiceProvider

object DeviceStateProxy : SystemInfoProvider {

    private val serviceImpl = ServiceProvider.createBookmarkService()

    override fun getUid(): Int {
        return serviceImpl.getUid()
    }

    override fun getProcessName(): String {
        return serviceImpl.getProcessName()
    }

    override fun getPackageName(): String {
        return serviceImpl.getPackageName()
    }

    override fun getVersionName(): String {
        return serviceImpl.getVersionName()
    }

    override fun getAbi(): String {
        return serviceImpl.getAbi()
    }

    override fun getVersionCode(): Int {
        return serviceImpl.getVersionCode()
    }

    override fun getPid(): Int {
        return serviceImpl.getPid()
    }

    override fun getTargetSdk(): Int {
        return serviceImpl.getTargetSdk()
    }

    /**
     * Returns what the implementation returns, with no masking or fallback for a missing value.
     */
    override fun getSerial(): String {
        return serviceImpl.getSerial()
    }

    override fun getLabel(): String {
        return serviceImpl.getLabel()
    }
}
