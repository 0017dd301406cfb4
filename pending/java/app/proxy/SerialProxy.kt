package app.proxy

import app.device.compat.CloudRecordService
import app.services.ServiceProvider

/**
 * Returns the serial string from the implementation fetched once from ServiceProvider, unchanged.
 */
object SerialProxy : CloudRecordService {

    private val serviceImpl = ServiceProvider.createRecordService()

    override fun getSerial(): String {
        return serviceImpl.getSerial()
    }
}
