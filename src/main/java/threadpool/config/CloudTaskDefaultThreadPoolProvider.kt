/*
 * Supplies the pool config with a thread count read from AldaTorConfig.downloadConcurrency when
 * initThreadPoolConfig runs.
 */
package threadpool.config

import app.auth.cloud.AldaTorConfig

class CloudTaskDefaultThreadPoolProvider(private val defaultThreadNamePre: String, private val keepAliveTime: Long) :
    ThreadPoolConfigProvider(defaultThreadNamePre, keepAliveTime) {

    override val parallelThreadNum: Int
        get() {
            return AldaTorConfig.downloadConcurrency
        }
}
