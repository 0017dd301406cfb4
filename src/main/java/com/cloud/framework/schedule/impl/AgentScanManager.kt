/*
 * Facade that passes module listing, bundle lookup, enabled checks and intent checks to the
 * SyncAgentManager singleton, looked up from the global context on every call. It holds no state
 * of its own, and its one instance is created lazily under a lock.
 */
package com.cloud.framework.schedule.impl

import android.content.Intent
import android.os.Bundle
import app.context.GlobalContext
import app.device.DeviceFeatureUtils
import com.cloud.framework.schedule.impl.syncManager.agent.SyncAgentManager

class AgentScanManager {
    /**
     * This reads through getModules, so the first reads may return an empty list while the
     * background scan fills the cache.
     */
    val modules: List<String>
        get() = SyncAgentManager.get2(GlobalContext.getContext()).getModules()

    fun getModuleBundle(module: String): Bundle? {
        return SyncAgentManager.get2(GlobalContext.getContext()).getModuleBundle(module)
    }

    fun isRunning(module: String): Boolean {
        return SyncAgentManager.get2(GlobalContext.getContext()).isModuleEnabled(module)
    }

    fun isEnabled(module: String): Boolean {
        val isRunning = isRunning(module)
        // When the device flag is set, a running module counts as enabled only if it is an album
        // module.
        if (DeviceFeatureUtils.isFlagSet()) {
            return isRunning && SyncModuleSupport.isAlbumModule(module)
        }
        return isRunning
    }

    fun canHandleIntent(intent: Intent): Boolean {
        return SyncAgentManager.get2(GlobalContext.getContext()).hasService(intent)
    }

    companion object {
        private val lazyHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AgentScanManager()
        }

        /**
         * The property getter is renamed for the JVM because its default name, getInstance, would
         * clash with the static getInstance below.
         */
        @get:JvmName("lazyInstance")
        val instance: AgentScanManager
            get() = lazyHolder.value

        /** The form most callers use: AgentScanManager.getInstance(), from Java Companion.getInstance(). */
        @JvmStatic
        fun getInstance(): AgentScanManager = instance
    }
}
