/*
 * A template for the sync policy config. load reads the asset and parses it with Gson's
 * JsonParser. It passes the root object to parseRoot, which calls onConfigLoaded for subclasses to
 * override. The protected helpers read single keys and treat a missing key and a JSON null alike,
 * as absent.
 */
package com.cloud.framework.schedule.impl.syncManager.policy

import android.content.Context
import android.os.Bundle
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import utils.CloudLog

/**
 * Loads the sync policy's JSON config from the app's assets and hands its root to parseRoot.
 * Subclasses read the parts they need; the helpers copy typed values into Bundles. Without the
 * asset nothing is parsed, so every reader keeps its defaults.
 */
abstract class BaseSyncConfigParser(private val context: Context) {

    fun load() {
        // Any failure is logged and ends load before parseRoot runs: a missing asset, an I/O
        // error, malformed JSON, or a root that is not an object.
        val root: JsonObject = try {
            // use closes the reader whether parsing succeeds or throws.
            context.assets.open(CONFIG_ASSET).bufferedReader().use { JsonParser.parseReader(it).asJsonObject }
        } catch (e: Exception) {
            CloudLog.warn(TAG, "load $CONFIG_ASSET failed: ${e.message}")
            return
        }
        parseRoot(root)
    }

    /**
     * Open so subclasses can handle the root first; a null root skips onConfigLoaded.
     */
    open fun parseRoot(root: JsonObject?) {
        if (root != null) {
            onConfigLoaded(root)
        }
    }

    open fun onConfigLoaded(root: JsonObject) {
    }

    protected fun getIntOrDefault(json: JsonObject, key: String, def: Int): Int {
        val e = json.get(key)
        // A missing key or a JSON null gives def, but a present value that is not numeric makes
        // asInt throw. For example, {"n":null} with def 3 gives 3.
        return if (e == null || e.isJsonNull) def else e.asInt
    }

    protected fun copyInt(json: JsonObject, bundle: Bundle, key: String) {
        val e = json.get(key)
        // An absent or null key leaves the Bundle untouched, so any value already under that key
        // survives.
        if (e != null && !e.isJsonNull) bundle.putInt(key, e.asInt)
    }

    protected fun copyLong(json: JsonObject, bundle: Bundle, key: String) {
        val e = json.get(key)
        if (e != null && !e.isJsonNull) bundle.putLong(key, e.asLong)
    }

    protected fun copyBoolean(json: JsonObject, bundle: Bundle, key: String) {
        val e = json.get(key)
        if (e != null && !e.isJsonNull) bundle.putBoolean(key, e.asBoolean)
    }

    protected fun copyString(json: JsonObject, bundle: Bundle, key: String) {
        val e = json.get(key)
        if (e != null && !e.isJsonNull) bundle.putString(key, e.asString)
    }

    /**
     * A missing sub-object is skipped instead of throwing.
     */
    protected fun readLong(json: JsonObject?, bundle: Bundle, key: String) {
        if (json != null) copyLong(json, bundle, key)
    }

    protected fun readBoolean(json: JsonObject?, bundle: Bundle, key: String) {
        if (json != null) copyBoolean(json, bundle, key)
    }

    companion object {
        private const val TAG = "BaseSyncConfigParser"
        const val CONFIG_ASSET = "sync_config.json"
    }
}
