/*
 * Asks each factory, in registration order, for a counter for the module and type. It returns the
 * first enabled one, or a new default TransferCounter when none is enabled.
 */
package filetransfer.util

import backuprestore.transfer.TransferCounter
import backuprestore.transfer.TransferCounterFactory
import java.util.concurrent.CopyOnWriteArrayList

object TransferInterceptorRegistry {
    private val interceptors = CopyOnWriteArrayList<TransferCounterFactory>()
    fun intercept(module: String, type: Int): TransferCounter {
        interceptors.forEach {
            val counter = it.createCounter(module, type)
            if (counter.isEnabled)
                return counter
        }
        return TransferCounter()
    }

    /**
     * Duplicates are ignored, so a factory is consulted at most once per call.
     */
    fun addInterceptor(transferInterceptor: TransferCounterFactory) {
        if (!interceptors.contains(transferInterceptor))
            interceptors.add(transferInterceptor)
    }
}
