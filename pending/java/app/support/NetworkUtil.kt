/*
 * Reports whether the device has a usable network by asking the system connectivity service
 * through the application context, and turns any failure into false after logging it.
 */
package app.support

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import lanvidex.logging.LoggerHolder

internal object NetworkUtil {
    private fun getConnectivityManager(context: Context): ConnectivityManager {
        return context.applicationContext.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
    }

    /**
     * 检查当前是否有可用的网络连接
     **/
    @SuppressLint("MissingPermission")
    fun isNetworkConnected(context: Context): Boolean {
        return try {
            val connectivityManager = getConnectivityManager(context)
            // A null active network means no connection, so false is returned without checking
            // availability.
            if (connectivityManager.activeNetworkInfo != null) {
                connectivityManager.activeNetworkInfo!!.isAvailable
            } else {
                false
            }
        } catch (e: Exception) {
            // Any exception from the service lookup or query is logged and read as not connected.
            LoggerHolder.logger.e("NetworkUtil", "check is net connect failed!", e)
            false
        }
    }
}
