/*
 * Names threads with the prefix built in init plus a running number. It resets the daemon status
 * and priority inherited from the creating thread to non-daemon and normal priority.
 */
package com.heytap.cloud.disk.util

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(threadFactoryName: String) : ThreadFactory {

    /**
     * Both counters are per instance, so the prefix's pool number is always 1 and threads count 1,
     * 2, 3 per factory.
     */
    private val poolNumber: AtomicInteger = AtomicInteger(1)
    private val threadNumber: AtomicInteger = AtomicInteger(1)

    private val group: ThreadGroup
    private val namePrefix: String

    init {
        val s = System.getSecurityManager()
        group = if (s != null) s.threadGroup else Thread.currentThread().threadGroup
        namePrefix = "dalneTia-$threadFactoryName-" + poolNumber.getAndIncrement() +
            "-thread-"
    }

    override fun newThread(r: Runnable): Thread {
        val t = Thread(group, r,
            namePrefix + threadNumber.getAndIncrement(),
            0)
        if (t.isDaemon) {
            t.setDaemon(false)
        }
        if (t.priority != Thread.NORM_PRIORITY) {
            t.setPriority(Thread.NORM_PRIORITY)
        }
        return t
    }
}
