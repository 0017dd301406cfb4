package executor

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * One pool of transfer threads per module, so a busy module does not hold back the others.
 * Idle threads end after a minute.
 */
object TransferExecutorManager {
    private const val THREADS_PER_MODULE = 4
    private val executors = ConcurrentHashMap<String, ExecutorService>()

    @JvmStatic
    fun getExecutor(module: String): ExecutorService = executors.getOrPut(module) {
        val count = AtomicInteger()
        ThreadPoolExecutor(THREADS_PER_MODULE, THREADS_PER_MODULE, 60L, TimeUnit.SECONDS, LinkedBlockingQueue()) { r ->
            Thread(r, "transfer-$module-${count.incrementAndGet()}")
        }.apply { allowCoreThreadTimeOut(true) }
    }
}
