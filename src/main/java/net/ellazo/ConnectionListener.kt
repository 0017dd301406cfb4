/*
 * Callbacks reporting connection attempts, host errors and finished requests, plus a per-host
 * priority query. The port may be null.
 */
package net.ellazo

interface ConnectionListener {
    fun getHostPriority(host: String): Int
    fun onConnectionResult(host: String, port: Int?, connIp: String, connectionSucc: Boolean, errorMsg: String)
    fun onHostError(host: String)
    fun onRequestFinished(host: String, path: String, resultCode: Int, success: Boolean, isHappyEye: Boolean, timeInfo: String)
}
