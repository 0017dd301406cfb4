/*
 * Evicts pooled OkHttp connections for hosts named by batches from the HttpDns listener registry,
 * which this object joins when it is constructed.
 */
package com.heytap.okhttp.extension

import com.heytap.httpdns.HttpDnsListenerRegistry
import net.ellazo.BatchCallback
import okhttp3.OkHttpClient

//连接池管控
class ConnectionPoolEvictor(private val client: OkHttpClient) : BatchCallback {

    init {
        HttpDnsListenerRegistry.register(this)
    }

    override fun onBatch(hosts: List<String>) {
        hosts.forEach {
            client.connectionPool.evictByHost(it)
        }
    }

    override fun onTaggedBatch(host: String, ips: List<String>) {
        client.connectionPool.evictByHost(host)
    }

}
