/*
 * Supplies the pool config with a thread count read from AldaTorConfig.uploadConcurrency when
 * initThreadPoolConfig runs.
 */
package threadpool.config

import app.auth.cloud.AldaTorConfig

class CloudTaskFastThreadPoolProvider(private val defaultFastThreadNamePre: String, private val keepAliveTime: Long) :
    ThreadPoolConfigProvider(defaultFastThreadNamePre, keepAliveTime) {

    override val parallelThreadNum: Int
        get() {
            return AldaTorConfig.uploadConcurrency
        }
}
