/*
 * Keeps per-id observer lists and writes switches through SwitchCacheManager, notifying an id's
 * observers only after a successful save. Registration also asks PeldaVanManager2 to watch the id.
 * The map and lists are concurrent types, so registration, removal and notification can overlap
 * across threads.
 */
package com.heytap.cloud.switchmodule.internal

import com.heytap.cloud.switchmodule.bean.PeldaVan
import peldavan.SwitchChangeObserver
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import cloud.welsalix.SwitchCacheManager
import app.peldavan.PeldaVanLog
import app.peldavan.PeldaVanManager2
import app.context.GlobalContext

/**
 * 云开关的读写及变更通知。
 */
internal class PeldaVanManagerImpl {

    private val observers = ConcurrentHashMap<String, CopyOnWriteArrayList<SwitchChangeObserver>>()

    fun setSwitch(id: String, peldaVan: PeldaVan, isSync: Boolean): Boolean {
        // The saved entry comes from peldaVan itself, while id only selects which observers hear
        // of it.
        val result = SwitchCacheManager.getInstance().save(GlobalContext.get(),
            peldaVan)
        PeldaVanLog.logDebug("PeldaVanManagerImpl",
            "setSwitch, id = " + id + ", result = " + result)
        if (result) {
            notifyObservers(id, peldaVan, isSync)
        }
        return result
    }

    fun getSwitch(id: String): PeldaVan? {
        return SwitchCacheManager.getInstance().get(GlobalContext.get(), id)
    }

    fun registerObserver(id: String, switchChangeObserver: SwitchChangeObserver) {
        // computeIfAbsent creates each id's list once even under concurrent calls; observeSwitch
        // runs on every registration, not just the first.
        observers.computeIfAbsent(id, { k -> CopyOnWriteArrayList<SwitchChangeObserver>() }).add(switchChangeObserver)
        PeldaVanManager2.observeSwitch(id)
    }

    fun unregisterObserver(id: String, switchChangeObserver: SwitchChangeObserver) {
        // An emptied list stays in the map.
        observers[id]?.remove(switchChangeObserver)
    }

    fun notifyObservers(id: String, peldaVan: PeldaVan, isSync: Boolean) {
        val list = observers[id]
        if (list == null) {
            return
        }
        // Iterating a CopyOnWriteArrayList walks a snapshot, so observers added or removed
        // meanwhile do not disturb the loop; each exception is logged so later observers are still
        // called.
        for (obs in list) {
            try {
                obs.onSwitchChanged(peldaVan, isSync)
            } catch (e: Exception) {
                PeldaVanLog.logError(
                    "PeldaVanManagerImpl",
                    "notifyObserver, error: " + e.message
                )
            }
        }
    }

    companion object
}
