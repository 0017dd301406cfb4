/*
 * Reports whether any internet-capable Wi-Fi, cellular or ethernet network is up, as a LiveData
 * boolean fed by a ConnectivityManager callback. startNetworkMonitoring registers the callback
 * once, and onCleared unregisters it and drops the reference. online holds no value until the
 * first callback arrives.
 */
package com.heytap.cloud.clouddata.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class NetViewModel : ViewModel() {
    private val onlineState = MutableLiveData<Boolean>()
    val online: LiveData<Boolean> = onlineState
    private var connectivityManager: ConnectivityManager? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    private fun postOnline(value: Boolean) {
        onlineState.postValue(value)
    }

    fun startNetworkMonitoring(context: Context) {
        // Returns early while a callback is registered, so repeated calls never register a second
        // one.
        if (networkCallback != null) {
            return
        }
        connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Callbacks are not delivered on the main thread by default, which is why postOnline uses
        // postValue.
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            private val availableNetworks = mutableSetOf<Network>()

            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                availableNetworks.add(network)
                postOnline(true)
            }

            // The available networks are tracked, so losing one posts false only when no other
            // matching network is still up.
            override fun onLost(network: Network) {
                super.onLost(network)
                availableNetworks.remove(network)
                postOnline(availableNetworks.isNotEmpty())
            }

            // Reports offline without changing the tracked set.
            override fun onUnavailable() {
                super.onUnavailable()
                postOnline(false)
            }
        }

        // Transport types in one request are alternatives, so a network of any of the three kinds
        // with internet capability matches.
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
            .build()
        connectivityManager?.registerNetworkCallback(networkRequest, networkCallback!!)
    }

    override fun onCleared() {
        super.onCleared()
        networkCallback?.run {
            connectivityManager?.unregisterNetworkCallback(this)
            networkCallback = null
        }
    }
}
