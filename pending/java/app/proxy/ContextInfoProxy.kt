/*
 * Provides device and install facts by forwarding each call to the implementation taken once from
 * ServiceProvider on first use. These facts are package names, channel, device id, region, country
 * code, model, system version, brand and IMEI.
 */
package app.proxy

import android.content.Context
import app.device.compat.DeviceInfoProvider
import app.services.ServiceProvider

object ContextInfoProxy : DeviceInfoProvider {

    private val serviceImpl = ServiceProvider.createNoteService()

    /**
     * Returns the implementation's mutable list itself, so edits by a caller change that same
     * list.
     */
    override fun getPackageNames(): MutableList<String> {
        return serviceImpl.getPackageNames()
    }

    override fun getChannel(): String {
        return serviceImpl.getChannel()
    }

    /**
     * The context is non-null here, as it is for the system version and IMEI getters; the other
     * getters take no context.
     */
    override fun getDeviceId(context: Context): String {
        return serviceImpl.getDeviceId(context)
    }

    override fun getRegion(): String {
        return serviceImpl.getRegion()
    }

    override fun getCountryCode(): String {
        return serviceImpl.getCountryCode()
    }

    override fun getModel(): String {
        return serviceImpl.getModel()
    }

    override fun getSystemVersion(context: Context): String {
        return serviceImpl.getSystemVersion(context)
    }

    override fun getBrand(): String {
        return serviceImpl.getBrand()
    }

    override fun getImei(context: Context): String {
        return serviceImpl.getImei(context)
    }
}
