package thread

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.BlockingQueue
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's threads: the main thread's handler, a worker handler thread for posted and delayed
 * background work, a background pool, an IO pool (disk and network), and single threads where
 * order matters (serial work, tracking, backup-restore core and notify dispatch).
 */
object ThreadUtils {

    /** Names each thread "<name>-<n>". */
    class NamedThreadFactory(private val name: String) : ThreadFactory {
        private val count = AtomicInteger(1)
        override fun newThread(r: Runnable): Thread = Thread(r, "$name-${count.getAndIncrement()}")
    }

    class NamedThreadPoolExecutor @JvmOverloads constructor(
        corePoolSize: Int, maximumPoolSize: Int, keepAliveTime: Long, unit: TimeUnit,
        workQueue: BlockingQueue<Runnable>, threadFactory: ThreadFactory,
        handler: RejectedExecutionHandler = AbortPolicy()
    ) : ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler)

    private val CPU = Runtime.getRuntime().availableProcessors()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /** The pools and the worker thread; shutdown() drops them, and the next use makes new ones. */
    private class Pools {
        val workerThread by lazy { HandlerThread("cloud-worker").apply { start() } }
        val workerHandler by lazy { Handler(workerThread.looper) }
        val background: ExecutorService by lazy { pool("cloud-bg", maxOf(2, CPU)) }
        val io: ExecutorService by lazy { pool("cloud-io", maxOf(4, CPU * 2)) }
        val serial: ExecutorService by lazy { Executors.newSingleThreadExecutor(NamedThreadFactory("cloud-serial")) }
        val track: ExecutorService by lazy { Executors.newSingleThreadExecutor(NamedThreadFactory("cloud-track")) }
        val coreDispatch: ExecutorService by lazy { Executors.newSingleThreadExecutor(NamedThreadFactory("br-core")) }
        val notifyDispatch: ExecutorService by lazy { Executors.newSingleThreadExecutor(NamedThreadFactory("br-notify")) }
    }

    @Volatile
    private var pools = Pools()
    private val workerHandler get() = pools.workerHandler
    private val background get() = pools.background
    private val io get() = pools.io
    private val serial get() = pools.serial
    private val track get() = pools.track
    private val coreDispatch get() = pools.coreDispatch
    private val notifyDispatch get() = pools.notifyDispatch

    private fun pool(name: String, size: Int): ExecutorService =
        NamedThreadPoolExecutor(size, size, 30L, TimeUnit.SECONDS, LinkedBlockingQueue(), NamedThreadFactory(name))
            .apply { allowCoreThreadTimeOut(true) }

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    val isWorkerThread: Boolean
        get() = !isMainThread()

    // ---- main thread ----

    /** Runs at once on the main thread, else posts there. */
    @JvmStatic
    fun runOnMainThread(r: Runnable) {
        if (isMainThread()) r.run() else mainHandler.post(r)
    }

    @JvmStatic
    fun runOnMain(r: Runnable) = runOnMainThread(r)

    @JvmStatic
    fun runOnUiThread(r: Runnable) = runOnMainThread(r)

    @JvmStatic
    fun executeOnMain(r: Runnable) = runOnMainThread(r)

    /** Always posts, even from the main thread. */
    @JvmStatic
    fun postMain(r: Runnable) {
        mainHandler.post(r)
    }

    @JvmStatic
    fun postToMainThread(r: Runnable) = postMain(r)

    @JvmStatic
    fun postMainDelayed(r: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(r, delayMillis)
    }

    @JvmStatic
    fun runOnMainThreadDelayed(r: Runnable, delayMillis: Long) = postMainDelayed(r, delayMillis)

    @JvmStatic
    fun runOnMainDelayed(r: Runnable, delayMillis: Long) = postMainDelayed(r, delayMillis)

    @JvmStatic
    fun postToMainThreadDelayed(r: Runnable, delayMillis: Long) = postMainDelayed(r, delayMillis)

    @JvmStatic
    fun removeMainCallbacks(r: Runnable) {
        mainHandler.removeCallbacks(r)
    }

    // ---- worker handler thread: posted, delayed and cancellable background work ----

    @JvmStatic
    fun post(r: Runnable) {
        workerHandler.post(r)
    }

    @JvmStatic
    fun postTask(r: Runnable) = post(r)

    @JvmStatic
    fun postRunnable(r: Runnable) = post(r)

    @JvmStatic
    fun runDeferred(r: Runnable) = post(r)

    @JvmStatic
    fun postDelayed(r: Runnable, delayMillis: Long) {
        workerHandler.postDelayed(r, delayMillis)
    }

    @JvmStatic
    @JvmOverloads
    fun runDelayed(r: Runnable, delayMillis: Long = 0L) = postDelayed(r, delayMillis)

    @JvmStatic
    @JvmOverloads
    fun runOnBackgroundDelayed(delayMillis: Long = 0L, r: Runnable) = postDelayed(r, delayMillis)

    @JvmStatic
    fun executeDelayed(r: Runnable, delayMillis: Long) = postDelayed(r, delayMillis)

    @JvmStatic
    fun removeCallbacks(r: Runnable) {
        workerHandler.removeCallbacks(r)
    }

    // ---- background pool ----

    @JvmStatic
    fun execute(r: Runnable) {
        background.execute(r)
    }

    @JvmStatic
    fun submit(r: Runnable): Future<*> = background.submit(r)

    @JvmStatic
    fun runInBackground(r: Runnable) = execute(r)

    @JvmStatic
    fun runOnBackground(r: Runnable) = execute(r)

    @JvmStatic
    fun runOnBackgroundThread(r: Runnable) = execute(r)

    @JvmStatic
    fun runBackgroundTask(r: Runnable) = execute(r)

    @JvmStatic
    fun runAsync(r: Runnable) = execute(r)

    @JvmStatic
    fun executeAsync(r: Runnable) = execute(r)

    @JvmStatic
    fun executeTask(r: Runnable) = execute(r)

    @JvmStatic
    fun executeOnExecutor(r: Runnable) = execute(r)

    @JvmStatic
    fun runTask(r: Runnable) = execute(r)

    @JvmStatic
    fun runOnWorker(r: Runnable) = execute(r)

    @JvmStatic
    fun runOnWorkerThread(r: Runnable) = execute(r)

    @JvmStatic
    fun runOnWorkThread(r: Runnable) = execute(r)

    @JvmStatic
    fun runOnCommonThread(r: Runnable) = execute(r)

    @JvmStatic
    fun executor(): ExecutorService = background

    /** The IO pool: the dialog tasks submitted here are awaited from the background pool, which must not wait on itself. */
    @JvmStatic
    fun getExecutor(): ExecutorService = io

    @JvmStatic
    fun backgroundExecutor(): ExecutorService = background

    @JvmStatic
    fun taskExecutor(): ExecutorService = background

    // ---- IO pool: disk and network ----

    @JvmStatic
    fun runOnIo(r: Runnable) {
        io.execute(r)
    }

    @JvmStatic
    fun runOnIoThread(r: Runnable) = runOnIo(r)

    @JvmStatic
    fun executeIo(r: Runnable) = runOnIo(r)

    @JvmStatic
    fun runOnBackgroundIo(r: Runnable) = runOnIo(r)

    @JvmStatic
    fun runOnNetwork(r: Runnable) = runOnIo(r)

    @JvmStatic
    fun runOnNetworkThread(r: Runnable) = runOnIo(r)

    @JvmStatic
    fun executeNetTask(r: Runnable) = runOnIo(r)

    @JvmStatic
    fun ioExecutor(): ExecutorService = io

    @JvmStatic
    fun getIoExecutor(): ExecutorService = io

    @JvmStatic
    fun getSapiExecutor(): ExecutorService = io

    // ---- single threads: work that must run in order ----

    @JvmStatic
    fun runSerial(r: Runnable) {
        serial.execute(r)
    }

    @JvmStatic
    fun runOnSerial(r: Runnable) = runSerial(r)

    @JvmStatic
    fun runOnSerialExecutor(r: Runnable) = runSerial(r)

    @JvmStatic
    fun runOnSingleThread(r: Runnable) = runSerial(r)

    @JvmStatic
    fun enqueue(r: Runnable) = runSerial(r)

    @JvmStatic
    fun runTrackTask(r: Runnable) {
        track.execute(r)
    }

    @JvmStatic
    fun runOnTrack(r: Runnable) = runTrackTask(r)

    @JvmStatic
    fun coreDispatchExecutor(): ExecutorService = coreDispatch

    @JvmStatic
    fun notifyDispatchExecutor(): ExecutorService = notifyDispatch

    /** A fixed pool of [threadNum] threads for one batch of work; the caller shuts it down. */
    @JvmStatic
    fun createExecutor(threadNum: Int): ExecutorService =
        Executors.newFixedThreadPool(maxOf(1, threadNum), NamedThreadFactory("cloud-batch"))

    /** Stops taking work on the pools and quits the worker thread (on the app's terminate). */
    @JvmStatic
    fun shutdown() {
        val old = pools
        pools = Pools()
        for (e in listOf(old.background, old.io, old.serial, old.track, old.coreDispatch, old.notifyDispatch)) e.shutdown()
        old.workerThread.quitSafely()
    }
}
