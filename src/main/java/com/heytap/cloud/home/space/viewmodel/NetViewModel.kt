/*
 * Tracks whether the device has any internet-capable Wi-Fi, cellular or Ethernet network and
 * publishes the answer as a Boolean on networkStateLiveData. Nothing is posted until
 * observeNetwork registers a ConnectivityManager callback, so the value starts as null, and
 * onCleared unregisters that callback. The callback runs off the main thread, which is why updates
 * go through postValue.
 */
package com.heytap.cloud.home.space.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 表示设备网络连接状态的ViewModel
 * 实时响应网络连接状态变化，并提供LiveData给UI层观察
 */
class NetViewModel: ViewModel() {

    private val networkState = MutableLiveData<Boolean>()
    val networkStateLiveData: LiveData<Boolean> = networkState

    /**
     * 网络状态变化回调
     */
    private fun postConnected(connected: Boolean) {
        networkState.postValue(connected)
    }


    private var connectivityManager: ConnectivityManager? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * 开启观察
     */
    fun observeNetwork(context: Context) {
        // The application context is used so that the system service and the callback do not hold
        // on to the caller's context.
        connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            // Created with each callback, so every observeNetwork call starts from an empty set.
            private val availableNetworks = mutableSetOf<Network>()

            //网络可用回调
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                // Each network reports on its own, so the available ones are tracked and the value
                // reflects whether any network is still up.
                availableNetworks.add(network)
                postConnected(true)
            }

            //网络丢失回调
            override fun onLost(network: Network) {
                super.onLost(network)
                availableNetworks.remove(network)
                // With Wi-Fi and cellular both up, losing Wi-Fi leaves cellular in the set, so
                // this still posts true. Losing the last network posts false.
                postConnected(availableNetworks.isNotEmpty())
            }

            //网络不可用回调
            override fun onUnavailable() {
                super.onUnavailable()
                postConnected(false)
            }

        }

        // A network must have internet capability and any one of the three transports to match.
        val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
            .build()
        networkCallback?.let {
            connectivityManager?.registerNetworkCallback(request, it)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Both fields are null if observeNetwork was never called, and then nothing is
        // unregistered.
        networkCallback?.let {
            connectivityManager?.unregisterNetworkCallback(it)
        }
    }
}
