/*
 * Initialises trace reporting once: each call merges context-derived common parameters with the
 * caller's map (caller keys win), but only the first call passes them, with a TraceUploader, to
 * TraceReporter.init.
 */
package trace.analytics

import android.content.Context
import com.oplus.pay.opensdk.statistic.statistic.f_2
import com.oplus.pay.opensdk.galvoza.statistic.a_2
import java.util.concurrent.atomic.AtomicBoolean

object GalvoZaTracker {
    private val initialized = AtomicBoolean(false)
    fun start(context: Context, region: String, map: Map<String, String>? = null) {
        val commonParams = a_2.a.j(context)
        val updateMap = commonParams + (map ?: emptyMap())
        if (initialized.compareAndSet(false, true)) {
            TraceReporter.init(context, region,TraceUploader(), f_2(updateMap))
        }
    }
}
