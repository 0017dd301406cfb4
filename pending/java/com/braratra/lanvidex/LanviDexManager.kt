/*
 * Holds the app-wide switch, app id and repository for offline packages, and starts background
 * work against that repository: a test-only wipe of the current app's packages and a version-list
 * request. Both calls read lateinit fields, so the app id and repository must be set before either
 * runs.
 */
package com.braratra.lanvidex

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.braratra.lanvidex.repository.LanviDexRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lanvidex.logging.LoggerHolder
import app.support.AppContextHolder
import app.support.NetworkUtil

object LanviDexManager {

    private const val TAG = "LanviDexManager"

    /**
     * Only reqLanviDexInfo checks this flag; deleteAllForTest runs whether it is set or not.
     */
    private var enabled = false

    private lateinit var mAppId: String

    private lateinit var lanviDexRepository: LanviDexRepository

    fun setEnabled(isEnabled: Boolean) {
        enabled = isEnabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }



    /**
     * Test only: deletes all offline packages of the current app.
     */
    fun deleteAllForTest() {
        CoroutineScope(Dispatchers.IO).launch {
            lanviDexRepository.deleteByAppId(mAppId)
            // Toast must be shown on the main thread
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(AppContextHolder.appContext, "deleted all pkg !", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun reqLanviDexInfo() {
        if (!enabled) {
            return
        }
        val hasNetwork = NetworkUtil.isNetworkConnected(AppContextHolder.appContext)
        if (!hasNetwork) {
            LoggerHolder.getLogger().w(TAG, "reqLanviDexInfo, not network, do request config")
            return
        }
        val repository = lanviDexRepository
        // The URL is built on the calling thread; only the request itself runs on the IO
        // dispatcher.
        val url = repository.getVersionListUrl(mAppId)
        CoroutineScope(Dispatchers.IO).launch {
            repository.requestVersionList(mAppId, url)
        }
    }
}
