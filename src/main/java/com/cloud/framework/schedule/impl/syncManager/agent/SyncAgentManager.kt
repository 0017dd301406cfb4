/*
 * Registry of sync modules. The companion's SingletonHolder builds one manager from the first
 * context it is given, and the module cache and alias map live in the companion, where every
 * caller shares them. getModules returns a copy of the cache. While the cache is empty, it also
 * starts a background manifest scan that later fills the cache under the same lock. Bundles,
 * module existence and agents are looked up fresh on every call and are not cached.
 */
package com.cloud.framework.schedule.impl.syncManager.agent

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Bundle
import com.cloud.framework.agent.common.AgentManager
import com.cloud.framework.agent.common.ISyncAgent as SyncAgent
import com.cloud.framework.schedule.impl.SingletonHolder
import thread.ThreadUtils
import utils.CloudLog

class SyncAgentManager(private val context: Context) {

    companion object : SingletonHolder<SyncAgentManager, Context>(::SyncAgentManager) {
        /**
         * setAlias with a null alias stores the module as its own alias, and resolveAlias returns
         * the module unchanged when no entry exists.
         */
        private val moduleAliases: MutableMap<String, String> = HashMap()
        private val cachedModules = ArrayList<String>()
    }

    private val packageContext: Context = context

    fun getModuleAgent(module: String): SyncAgent? {
        return AgentManager.getAgent(module)
    }

    @Synchronized
    fun getModules(): List<String> {
        // Every call made while the cache is empty starts its own scan, so early callers get an
        // empty list, and several scans may run at once.
        if (cachedModules.isEmpty()) {
            // The scan runs in the background; this call returns the current cache
            ThreadUtils.execute {
                try {
                    val enter = System.currentTimeMillis()
                    val list = ManifestAgentScanner.listSyncModules()
                    CloudLog.warn(
                        "SyncAgentManagerKt",
                        "asyncGetAllModules scanModules cost:${System.currentTimeMillis() - enter} size:$list"
                    )
                    // If the scan finds no modules, the cache stays empty, and the next getModules
                    // call scans again.
                    setCachedModules(list)
                } catch (t: Throwable) {
                    CloudLog.error("SyncAgentManagerKt", "asyncGetAllModules t:${t.message}")
                }
            }
        }
        // A copy is returned, so callers cannot change the cache and do not see later refills.
        return ArrayList<String>(cachedModules)
    }

    fun getModuleBundle(module: String): Bundle? {
        return ManifestAgentScanner.scanIntentBundle(module)
    }

    fun resolveAlias(module: String): String {
        return moduleAliases[module] ?: module
    }

    fun isModuleEnabled(module: String): Boolean {
        return ManifestAgentScanner.scanModuleExisted(module)
    }

    fun hasService(intent: Intent): Boolean {
        val services: List<ResolveInfo> = packageContext.packageManager
            .queryIntentServices(intent, PackageManager.GET_META_DATA)
        // The query result is not checked; this always reports true
        services.size
        return true
    }

    fun setAlias(module: String, alias: String?) {
        moduleAliases[module] = alias ?: module
    }


    @Synchronized
    private fun setCachedModules(list: List<String>) {
        cachedModules.clear()
        cachedModules.addAll(list)
    }

}
