/*
 * Exposes the device build's identity as strings through CloudContactService, including board,
 * brand, model, fingerprint, release, codename, SDK and security patch level. Each getter asks the
 * implementation obtained once from ServiceProvider when the object is first touched, and returns
 * its answer unchanged. Every call therefore reads the implementation afresh, with no caching or
 * fallback here.
 */
package app.proxy

import app.device.compat.CloudContactService
import app.services.ServiceProvider

object BuildInfoProxy : CloudContactService {

    /**
     * Shared by every getter below; if obtaining it throws, object initialization fails and no
     * getter of this object can be used.
     */
    private val serviceImpl = ServiceProvider.createContactService()

    override fun getBoard(): String {
        return serviceImpl.getBoard()
    }

    override fun getBootloaderVersion(): String {
        return serviceImpl.getBootloaderVersion()
    }

    override fun getBrand(): String {
        return serviceImpl.getBrand()
    }

    override fun getCpuAbi(): String {
        return serviceImpl.getCpuAbi()
    }

    override fun getDevice(): String {
        return serviceImpl.getDevice()
    }

    override fun getDisplay(): String {
        return serviceImpl.getDisplay()
    }

    override fun getFingerprint(): String {
        return serviceImpl.getFingerprint()
    }

    override fun getHardware(): String {
        return serviceImpl.getHardware()
    }

    override fun getHost(): String {
        return serviceImpl.getHost()
    }

    /**
     * Each getter is a separate call to the implementation; no value here is derived from another.
     */
    override fun getBuildId(): String {
        return serviceImpl.getBuildId()
    }

    override fun getManufacturer(): String {
        return serviceImpl.getManufacturer()
    }

    override fun getModel(): String {
        return serviceImpl.getModel()
    }

    override fun getProduct(): String {
        return serviceImpl.getProduct()
    }

    override fun getRadio(): String {
        return serviceImpl.getRadio()
    }

    /**
     * Passed on as the implementation returns it, with no masking or default.
     */
    override fun getSerialNo(): String {
        return serviceImpl.getSerialNo()
    }

    override fun getTags(): String {
        return serviceImpl.getTags()
    }

    override fun getType(): String {
        return serviceImpl.getType()
    }

    override fun getUser(): String {
        return serviceImpl.getUser()
    }

    override fun getIncremental(): String {
        return serviceImpl.getIncremental()
    }

    override fun getRelease(): String {
        return serviceImpl.getRelease()
    }

    override fun getCodename(): String {
        return serviceImpl.getCodename()
    }

    override fun getSdkName(): String {
        return serviceImpl.getSdkName()
    }

    override fun getBaseOs(): String {
        return serviceImpl.getBaseOs()
    }

    override fun getPreviewSdk(): String {
        return serviceImpl.getPreviewSdk()
    }

    override fun getSecurityPatchLevel(): String {
        return serviceImpl.getSecurityPatchLevel()
    }
}
