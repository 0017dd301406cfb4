package app.proxy

import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap

/**
 * Stage protection: a busy app asks the phone not to freeze or kill it for a while. The framework
 * has no such call, so the protection asked for is kept here with its end time (elapsed realtime).
 */
object PackageStatsProxy {

    /**
     * Java callers reach the members through this field.
     */
    @JvmField
    val instance: PackageStatsProxy = this

    private val protections = ConcurrentHashMap<String, Long>()

    fun addStageProtectInfo(packageName: String, durationMs: Long) {
        protections[packageName] = SystemClock.elapsedRealtime() + durationMs
    }

    fun removeStageProtectInfo(packageName: String) {
        protections.remove(packageName)
    }
}
