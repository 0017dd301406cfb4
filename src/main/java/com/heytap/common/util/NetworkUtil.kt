package com.heytap.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.context.GlobalContext

/**
 * Whether the app may use the network now: a connection is up and the condition set through
 * [awaitCondition] holds (the app sets it to the user's privacy agreement, so nothing goes out
 * before the user agrees).
 */
object NetworkUtil {
    @Volatile
    private var condition: (() -> Boolean)? = null

    fun awaitCondition(condition: () -> Boolean) {
        this.condition = condition
    }

    fun isAvailable(): Boolean {
        val allowed = condition?.invoke() ?: true
        if (!allowed) {
            return false
        }
        val context: Context = GlobalContext.getContext() ?: return false
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
