/*
 * Reports device naming and version data for CloudTaskService callers. This covers name, model,
 * brand, manufacturer, hardware, board, product, type, OS, ROM, Android and OTA versions, build
 * number, market name and region mark. Every getter forwards to one implementation created from
 * ServiceProvider when the object is first used. Each String comes back as given, with no caching,
 * defaults or derivation here.
 */
package app.proxy

import app.device.compat.CloudTaskService
import app.services.ServiceProvider

object DeviceInfoProxy : CloudTaskService {

    /**
     * All getters share this instance; an exception while creating it makes object initialization
     * fail, so every later call fails too.
     */
    private val serviceImpl = ServiceProvider.createTaskService()

    override fun getDeviceName(): String {
        return serviceImpl.getDeviceName()
    }

    override fun getDeviceModel(): String {
        return serviceImpl.getDeviceModel()
    }

    override fun getDeviceBrand(): String {
        return serviceImpl.getDeviceBrand()
    }

    override fun getManufacturer(): String {
        return serviceImpl.getManufacturer()
    }

    override fun getHardware(): String {
        return serviceImpl.getHardware()
    }

    override fun getBoard(): String {
        return serviceImpl.getBoard()
    }

    override fun getProduct(): String {
        return serviceImpl.getProduct()
    }

    override fun getDeviceType(): String {
        return serviceImpl.getDeviceType()
    }

    override fun getOsVersion(): String {
        return serviceImpl.getOsVersion()
    }

    override fun getRomVersion(): String {
        return serviceImpl.getRomVersion()
    }

    override fun getAndroidVersion(): String {
        return serviceImpl.getAndroidVersion()
    }

    override fun getBuildNumber(): String {
        return serviceImpl.getBuildNumber()
    }

    override fun getMarketName(): String {
        return serviceImpl.getMarketName()
    }

    override fun getOtaVersion(): String {
        return serviceImpl.getOtaVersion()
    }

    override fun getRegionMark(): String {
        return serviceImpl.getRegionMark()
    }
}
