/*
 * Hands one result Bundle at a time from a producer to waiting threads for a single agent, guarded
 * by a ReentrantLock and its condition. handleResult stores a bundle together with the method ID
 * it answers. While an earlier result is still stored, handleResult blocks. A returnMethodId of -1
 * means the slot is empty, and resetReturnMethodId empties it again. A separate set records method
 * IDs still awaiting results.
 */
package app.agent.ipc

import android.os.Bundle
import utils.CloudLog
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class AgentResultChannel(val agentId: Int) {

    val logTag = "AgentCommunication2"

    companion object {
        /**
         * Groups method IDs by kind; their names are in MethodIdTable, for example 17 is the
         * metadata-count call. None of the three sets is read inside this class.
         */
        val metaDataMethodIds = HashSet<Int>().apply {
            add(17)
            add(18)
            add(26)
            add(30)
        }

        val syncMethodIds = HashSet<Int>().apply {
            add(0)
            add(1)
            add(2)
            add(3)
            add(4)
            add(5)
            add(6)
            add(7)
            add(8)
            add(11)
            add(12)
            add(13)
            add(14)
            add(15)
            add(16)
            add(27)
            add(29)
            add(39)
            add(40)
            add(41)
            add(42)
            add(43)
        }

        val fileMethodIds = HashSet<Int>().apply {
            add(51)
            add(52)
            add(53)
            add(54)
            add(55)
            add(56)
            add(57)
            add(58)
            add(59)
            add(60)
            add(61)
            add(62)
            add(63)
        }
    }

    val lock = ReentrantLock()
    val resultCondition: Condition = lock.newCondition()
    var resultBundle: Bundle = Bundle()
        private set
    private val pendingMethodIds: MutableSet<Int> = HashSet()
    var returnMethodId = -1
        private set

    fun handleResult(bundle: Bundle, methodId: Int) {
        lock.withLock {
            // Signals one waiter so a consumer can take the stored result, then waits up to one
            // second. Interrupts are swallowed, so the loop ends only once returnMethodId is back
            // to -1.
            while (this.hasResult()) {
                CloudLog.error(
                    logTag,
                    "results have not processed, continue to wait and wake up other " +
                            "thread to process the result 。 resultMethodId:$methodId")
                resultCondition.signal()
                try {
                    // wait up to one second for the pending result to be consumed
                    resultCondition.await(1000, TimeUnit.MILLISECONDS)
                } catch (ignored: InterruptedException) {
                }
            }
            // The ID and bundle are set together under the lock, so a waiter woken by the signal
            // sees both.
            returnMethodId = methodId
            CloudLog.error(logTag, " handleResult  HAS reset the result 。 returnMethodId:$returnMethodId")
            resultBundle = bundle
            resultCondition.signal()
        }
    }

    fun hasResult(): Boolean {
        // -1 is the empty-slot marker, which is why resetReturnMethodId writes it.
        return returnMethodId != -1
    }

    fun isPending(methodId: Int): Boolean {
        return pendingMethodIds.contains(methodId)
    }

    fun isReadyFor(methodId: Int): Boolean {
        // Any stored result counts, even one for another method. With returnMethodId 5, asking
        // about 12 still gives true.
        return hasResult() || isPending(methodId)
    }

    fun addPending(methodId: Int) {
        pendingMethodIds.add(methodId)
    }

    fun removePending(methodId: Int) {
        pendingMethodIds.remove(methodId)
    }

    /**
     * This unblocks a producer looping in handleResult. No signal is sent here, so that producer
     * notices on its next wake or when its one-second wait times out.
     */
    fun resetReturnMethodId() {
        returnMethodId = -1
        CloudLog.error(logTag, " resetReturnMethodId  HAS reset the result 。 returnMethodId:$returnMethodId")
    }

    fun isReturnMethod(methodId: Int): Boolean {
        return returnMethodId == methodId
    }

    fun isNotReturnMethod(methodId: Int): Boolean {
        return returnMethodId != methodId
    }

    /**
     * Wakes every waiter, unlike the single signal in handleResult.
     */
    fun wakeWaiters() {
        lock.withLock {
            resultCondition.signalAll()
        }
    }
}
