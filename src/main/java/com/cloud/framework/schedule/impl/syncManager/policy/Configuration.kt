/*
 * Holds sync configuration as a single enum instance whose values sit in one Bundle. init builds a
 * parser whose onConfigLoaded callback copies the three HTTP timeouts from the server-connect
 * object, and every key of the auto-sync-switch object, into mParams. The getters read those
 * values back. A getter called before that callback has filled the Bundle returns its default: 30
 * for each timeout and false for auto sync.
 */
package com.cloud.framework.schedule.impl.syncManager.policy

import android.content.Context
import android.os.Bundle
import com.google.gson.JsonObject

internal enum class Configuration {

    sInstance;

    companion object {
        const val SERVER_CONNECT_CONFIG = "sever_connect"
        const val AUTO_SYNC_SWITCH_CONFIG = "auto_sync_switch"

        const val HTTP_CONNECT_TIMEOUT = "http_connect_timeout"
        const val HTTP_WRITE_TIMEOUT = "http_write_timeout"
        const val HTTP_READ_TIMEOUT = "http_read_timeout"

        private fun normalizeKey(key: String): String {
            return key
        }

        private const val DEFAULT_HTTP_CONNECT_TIMEOUT = 30L
        private const val DEFAULT_HTTP_WRITE_TIMEOUT = 30L
        private const val DEFAULT_HTTP_READ_TIMEOUT = 30L

    }

    private val mParams = Bundle()

    fun init(context: Context) {
        val parser = object : BaseSyncConfigParser(context) {
            override fun onConfigLoaded(root: JsonObject) {
                //--- sever connect config start ---
                val severConnect = root.getAsJsonObject(SERVER_CONNECT_CONFIG)
                // Each timeout is read with the same key constant that its getter later looks up
                // in mParams.
                readLong(severConnect, mParams, HTTP_CONNECT_TIMEOUT)
                readLong(severConnect, mParams, HTTP_READ_TIMEOUT)
                readLong(severConnect, mParams, HTTP_WRITE_TIMEOUT)
                //--- sever connect config end ---

                //--- auto sync switch config start ---
                val autoSyncSwitch = root.getAsJsonObject(AUTO_SYNC_SWITCH_CONFIG)
                // normalizeKey is applied both here and in isAutoSyncEnabled, so lookups use the
                // key in the same form it was stored in. With a switch object holding album set to
                // true, isAutoSyncEnabled for album reads that entry, and a module that is not
                // listed gets false.
                autoSyncSwitch.entrySet().forEach { (k, _) ->
                    readBoolean(autoSyncSwitch, mParams, normalizeKey(k))
                }
                //--- auto sync switch config end ---
            }
        }
        parser.load()
    }

    fun isAutoSyncEnabled(module: String): Boolean {
        return mParams.getBoolean(normalizeKey(module), false)
    }

    fun httpConnectTimeout(): Long {
        return mParams.getLong(HTTP_CONNECT_TIMEOUT, DEFAULT_HTTP_CONNECT_TIMEOUT)
    }

    fun httpWriteTimeout(): Long {
        return mParams.getLong(HTTP_WRITE_TIMEOUT, DEFAULT_HTTP_WRITE_TIMEOUT)
    }

    fun httpReadTimeout(): Long {
        return mParams.getLong(HTTP_READ_TIMEOUT, DEFAULT_HTTP_READ_TIMEOUT)
    }


}
