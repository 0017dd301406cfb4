/*
 * Sorts the active network into three type codes from ConnectivityManager capabilities and answers
 * connection questions from that code. getNetworkType is the one reading of system state. The many
 * isConnected, isNetworkAvailable, isWifi and similar methods compare its result. checkNetwork
 * runs the same check off the main thread for callers bound to a lifecycle.
 */
package com.heytap.cloud.commonbase.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.support.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The phone's network state. Network types: [TYPE_NONE] no network, [TYPE_MOBILE] a mobile
 * (metered) network, [TYPE_WIFI] wifi or another unmetered network.
 */
object NetworkUtils {
    const val TYPE_NONE = 0
    const val TYPE_MOBILE = 1
    const val TYPE_WIFI = 2

    private fun capabilities(context: Context?): NetworkCapabilities? {
        // A null context falls back to the application context; no connectivity service or no
        // active network yields null, which getNetworkType reads as no network.
        val ctx = context ?: AppContextHolder.getContext()
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        val network = cm.activeNetwork ?: return null
        return cm.getNetworkCapabilities(network)
    }

    @JvmStatic
    fun getNetworkType(context: Context?): Int {
        val caps = capabilities(context) ?: return TYPE_NONE
        // A network without the internet capability counts as none even when it is up.
        if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return TYPE_NONE
        }
        // Wifi and ethernet are checked before cellular. A network with neither falls back on the
        // metered flag, so an unmetered network of another transport counts as wifi and a metered
        // one as mobile.
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> TYPE_WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> TYPE_MOBILE
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) -> TYPE_WIFI
            else -> TYPE_MOBILE
        }
    }

    @JvmStatic
    fun getNetworkType(): Int = getNetworkType(null)

    @JvmStatic
    fun isConnected(networkType: Int): Boolean = networkType != TYPE_NONE

    @JvmStatic
    fun isConnected(context: Context?): Boolean = isConnected(getNetworkType(context))

    @JvmStatic
    fun isMobileNetwork(networkType: Int): Boolean = networkType == TYPE_MOBILE

    @JvmStatic
    fun isAvailableType(networkType: Int): Boolean = isConnected(networkType)

    /**
     * Only the two connected codes pass; TYPE_NONE and any other integer give false.
     */
    @JvmStatic
    fun isNetworkTypeAllowed(networkType: Int): Boolean =
        networkType == TYPE_MOBILE || networkType == TYPE_WIFI

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = isConnected(context)

    @JvmStatic
    fun isNetworkAvailable(): Boolean = isConnected(null as Context?)

    @JvmStatic
    fun isAvailable(): Boolean = isConnected(null as Context?)

    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean = isConnected(context)

    @JvmStatic
    fun getNetworkFlag(context: Context?): Boolean = isConnected(context)

    @JvmStatic
    fun isMobileConnected(context: Context?): Boolean = getNetworkType(context) == TYPE_MOBILE

    @JvmStatic
    fun isWifiConnected(): Boolean = getNetworkType(null) == TYPE_WIFI

    @JvmStatic
    fun isWifi(): Boolean = isWifiConnected()

    /** Checks the network off the main thread; the callback runs on the main thread while the owner is alive. */
    @JvmStatic
    fun checkNetwork(context: Context, owner: LifecycleOwner, callback: (Boolean?) -> Unit) {
        // lifecycleScope is cancelled when the owner is destroyed, so a pending check then never
        // calls back; when it does call back, the result is never null.
        owner.lifecycleScope.launch {
            val connected = withContext(Dispatchers.IO) { isConnected(context) }
            callback(connected)
        }
    }

    @JvmStatic
    fun checkNetworkAvailable(context: Context, owner: LifecycleOwner, callback: (Boolean?) -> Unit) =
        checkNetwork(context, owner, callback)
}
