/*
 * Builds one CloudTaskThreadPoolConfig from the subclass's parallelThreadNum, the thread name and
 * the keep-alive time. initThreadPoolConfig must run before getThreadPoolConfig. Before that,
 * callers get a one-thread fallback that is never stored.
 */
package threadpool.config

import com.heytap.cloud.scheduler.bean.CloudTaskThreadPoolConfig
import utils.CloudLog

/**
 * CloudThreadPool配置基类，用于扩展线程池配置
 */
abstract class ThreadPoolConfigProvider(private val threadName: String,
                                        private val keepAliveTime: Long) {
    /**
     * Thread count for the fallback config used before initialization.
     */
    private val threadNum = 1
    private var config: CloudTaskThreadPoolConfig? = null

    /**
     * 执行任务并发数
     */
    protected abstract val parallelThreadNum: Int

    /**
     * 初始化配置
     */
    fun initThreadPoolConfig() {
        // Later calls are ignored, so a changed concurrency value is not picked up after the first
        // init.
        if (null != config) {
            CloudLog.error(TAG, "dalneTiaThreadPoolConfig has been initialized.")
            return
        }
        // Read once, so the logged value and the configured value are the same.
        val parallelThreadNum: Int = parallelThreadNum
        CloudLog.warn(TAG, "parallelThreadNum: $parallelThreadNum")
        config = CloudTaskThreadPoolConfig(parallelThreadNum, threadName, keepAliveTime)
    }

    /**
     * 获取执行任务线程池
     */
    fun getThreadPoolConfig(): CloudTaskThreadPoolConfig {
        if (null == config) {
            CloudLog.error(TAG, "dalneTiaThreadPoolConfig is null")
        }
        // The fallback is not cached, so each call before init returns a fresh config object.
        return config ?: CloudTaskThreadPoolConfig(threadNum, threadName, keepAliveTime)
    }

    companion object {
        private const val TAG = "DalneTiaThreadPoolConfigProvider"
    }
}
