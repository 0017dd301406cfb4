/*
 * Holds one process-wide logger that must be assigned before instance is read.
 */
package lanvidex.logging

import com.braratra.lanvidex.service.log.ILogger

object LoggerHolder {

    var logger: ILogger? = null

    val instance: ILogger
        get() = logger ?: error("Logger not initialized")
}
