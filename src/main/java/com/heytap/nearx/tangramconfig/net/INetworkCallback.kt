package com.heytap.nearx.tangramconfig.net

/**
 * Asked before each config request: false keeps the config service off the network.
 */
fun interface INetworkCallback {
    fun isNetworkAvailable(): Boolean
}
