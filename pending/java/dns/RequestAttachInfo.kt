/*
 * Holds mutable side data for a request to one target IP: error and size counters, feature
 * toggles, reuse and connect modes, three config slots and retry holders, with identity resting on
 * targetIp alone.
 */
package dns

import com.heytap.common.bean.BoolConfig
import com.heytap.common.bean.ConnectMode
import com.heytap.common.bean.ReUseMode
import com.heytap.trace.TraceLevel

class RequestAttachInfo(var targetIp: String = "") {
    var errorCode: Int = 0
    var connectCount: Int = 0
    var pingTime: Int = 0
    var totalSize: Int = 0
    var tlsEnabled: Boolean = true
    var cacheEnabled: Boolean = true
    var traceLevel: TraceLevel = TraceLevel.DEFAULT
    var reportEnabled: Boolean = true
    var reUseMode: ReUseMode = ReUseMode.ALL
    var connectMode: ConnectMode = ConnectMode.TCP
    var primaryConfig = BoolConfig.NONE
    /**
     * Copies primaryConfig only at construction, so all three slots start as BoolConfig.NONE, and
     * a later change to one slot does not reach the others.
     */
    var secondaryConfig = primaryConfig
    var tertiaryConfig = secondaryConfig

    val retryCounter = RetryCounter(0)
    val retryTime = RetryTime(0)
    val retryState = RetryState(0)
    val httpRetryState = HttpRetryState()

    /**
     * Two infos with the same targetIp are equal even when every other field differs, matching
     * hashCode; since targetIp is a var, it must stay unchanged while the object is a hash key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequestAttachInfo) return false

        if (targetIp != other.targetIp) return false

        return true
    }

    override fun hashCode(): Int {
        return targetIp.hashCode()
    }

    override fun toString(): String {
        return "RequestAttachInfo(targetIp=$targetIp)"
    }
}
