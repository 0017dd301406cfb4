/*
 * Holds the settings for one sync request in two Bundles: values carries the per-request entries,
 * and defaults supplies the fallback that most getters read when values lacks a key. The module is
 * set at construction. Whole bundles can be swapped in through setValues and setDefaults before
 * the derived scheduling fields are read.
 */
package com.cloud.framework.schedule.impl.syncManager.policy

import android.os.Bundle

class SyncConfig(module: String?) {
    private var values: Bundle
    private var defaults: Bundle

    init {
        values = Bundle()
        defaults = Bundle()
        values.putString(KEY_MODULE, module)
    }

    /**
     * Replaces the whole bundle with a copy, so the module put in init survives only if the given
     * bundle carries KEY_MODULE.
     */
    fun setValues(values: Bundle?) {
        this.values = Bundle(values)
    }

    /**
     * A null argument keeps the current defaults rather than clearing them.
     */
    fun setDefaults(defaults: Bundle?) {
        if (defaults != null) {
            this.defaults = Bundle(defaults)
        }
    }

    fun getModule(): String? {
        return values.getString(KEY_MODULE)
    }

    val syncType: Int
        get() = values.getInt(KEY_SYNC_TYPE, SYNC_TYPE_NONE)

    /**
     * Bundle.getInt yields 0 when the key is absent, unlike syncType, which falls back to
     * SYNC_TYPE_NONE.
     */
    fun getRequestSource(): Int {
        return values.getInt(KEY_REQUEST_SOURCE)
    }

    fun setSyncType(syncType: Int) {
        values.putInt(KEY_SYNC_TYPE, syncType)
    }

    fun setRequestSource(requestSource: Int) {
        values.putInt(KEY_REQUEST_SOURCE, requestSource)
    }

    val executeDelay: Long
        get() = values.getLong(KEY_EXEC_DELAY, defaults.getLong(KEY_EXEC_DELAY))

    /**
     * Lookup order is values, then defaults, then 1; for example a defaults entry of 3 with no
     * values entry gives 3.
     */
    val retryTimes: Int
        get() = values.getInt(KEY_RETRY_TIMES, defaults.getInt(KEY_RETRY_TIMES, 1))

    val requiredNetworkType: Int
        get() = values.getInt(KEY_REQUIRED_NETWORK_TYPE, defaults.getInt(KEY_REQUIRED_NETWORK_TYPE, 2))

    val isRequiredCharging: Boolean
        get() = values.getBoolean(KEY_REQUIRED_CHARGING, defaults.getBoolean(KEY_REQUIRED_CHARGING))

    val repeatRule: String?
        get() = values.getString(KEY_REPEAT_RULE, defaults.getString(KEY_REPEAT_RULE, ""))

    override fun toString(): String{
        return """
        ${"----- SyncConfig -----"}
        MODULES : ${getModule()}
        SYNC_TYPE : $syncType
        REQUEST_SOURCE : ${getRequestSource()}
        EXECUTE_DELAY : $executeDelay
        RETRY_TIMES : $retryTimes
        REQUIRED_NETWORK_TYPE : $requiredNetworkType
        REQUIRED_CHARGING : $isRequiredCharging
        REPEAT_RULE : $repeatRule
        ${"------ END ------"}
        """.trimIndent() + "\n"
    }

    companion object {
        const val KEY_MODULE = "module"
        const val KEY_SYNC_TYPE = "syncType"
        const val KEY_REQUEST_SOURCE = "requestSource"
        const val KEY_EXEC_DELAY = "executeDelay"
        const val KEY_REPEAT_RULE = "repeatRule"
        private const val KEY_REQUIRED_NETWORK_TYPE = "requiredNetworkType"
        private const val KEY_REQUIRED_CHARGING = "requiredCharging"
        private const val KEY_RETRY_TIMES = "retryTimes"
        const val SYNC_TYPE_NONE = -1
    }
}
