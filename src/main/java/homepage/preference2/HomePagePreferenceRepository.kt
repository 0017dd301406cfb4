/*
 * Keeps home-page preference entries keyed by style and publishes a flattened list of them to one
 * observer. Entries are stored in a concurrent sorted map ordered by style index, so the published
 * list follows that order, not insertion order. Writers call putPreference or addPreference; each
 * notifying write rebuilds the whole list from the map. loadData and onConfigurationChanged only
 * forward work to the loaders held by a HomePagePreferenceConfig and time it.
 */
package homepage.preference2

import androidx.lifecycle.Observer
import app.home.request.HomePageRequestParams
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle
import com.heytap.cloud.homepage.preference.contract.HomePagePreferenceHandler
import com.heytap.cloud.homepage.preference.contract.HomePagePreferenceConfig
import com.heytap.cloud.netrequest.cloudconfig.CloudModuleStateMgr
import comparison.IndexComparator
import homepage.entity.CrossBrandPreferenceEntity
import homepage.entity.PreferenceGroupEntity
import preference.entity.PreferenceEntity
import java.util.concurrent.ConcurrentSkipListMap

class HomePagePreferenceRepository(private val observer: Observer<List<PreferenceEntity>>) {
    /**
     * Sorted by the comparator below, so two styles it ranks equal share one slot and the later
     * put replaces the earlier entity.
     */
    private val preferenceMap =
        ConcurrentSkipListMap<HomePagePreferenceStyle, PreferenceEntity>(PreferenceStyleComparator())

    class PreferenceStyleComparator : Comparator<HomePagePreferenceStyle> {
        override fun compare(o1: HomePagePreferenceStyle, o2: HomePagePreferenceStyle): Int {
            // Orders styles only by their index field; no other property of the style affects map
            // order or key identity.
            return IndexComparator.compare(o1.index, o2.index)
        }
    }

    /**
     * Walks the map in style order and expands entities into a flat list. Cross-brand and group
     * entities add their children only when visible and non-empty. Any other entity is added as it
     * is. For example, a plain A, a visible group B holding b1 and b2, then a hidden cross-brand C
     * gives [A, b1, b2].
     */
    private fun notifyObservers() {
        val visibleList: MutableList<PreferenceEntity> = ArrayList<PreferenceEntity>()
        val iterator: MutableIterator<PreferenceEntity> = preferenceMap.values.iterator()
        while (iterator.hasNext()) {
            val entity: PreferenceEntity = iterator.next()
            if (entity is CrossBrandPreferenceEntity) {
                if (entity.isVisible) {
                    if (entity.preferences.isNotEmpty()) {
                        visibleList.addAll(entity.preferences)
                    }
                }
            } else if (entity is PreferenceGroupEntity) {
                if (entity.isVisible) {
                    if (entity.preferences.isNotEmpty()) {
                        visibleList.addAll(entity.preferences)
                    }
                }
            } else {
                // Plain entities have no visibility check here, so they are always published.
                visibleList.add(entity)
            }
        }
        // The observer gets a new list each time, built on the calling thread.
        observer.onChanged(visibleList)
    }

    fun addPreference(style: HomePagePreferenceStyle, entity: PreferenceEntity) {
        putPreference(style, entity, true)
    }

    /**
     * Replaces whatever entity was stored for this style. Passing false lets a caller batch
     * several writes and publish once with a later notifying write.
     */
    fun putPreference(
        style: HomePagePreferenceStyle,
        entity: PreferenceEntity,
        notifyChange: Boolean
    ) {
        preferenceMap[style] = entity
        if (notifyChange) {
            CloudLog.debug(TAG, "addPreferenceEntity notifyDataChange")
            notifyObservers()
        }
    }

    /**
     * Does not notify the observer, so it keeps the last list until the next notifying write
     * publishes the emptied or refilled map.
     */
    fun clear() {
        preferenceMap.clear()
    }

    /**
     * Returns true when the name is empty or the feature check fails. Only otherwise does it ask
     * CloudModuleStateMgr for this module's state, passing true as the second argument.
     */
    fun shouldLoadConfig(configName: String): Boolean {
        if (configName.isEmpty()) {
            return true
        }
        if (!AppUtils.isFeatureEnabled()) {
            return true
        }
        return CloudModuleStateMgr.getCloudModuleEnable(configName, true)
    }

    fun getPreference(style: HomePagePreferenceStyle): PreferenceEntity? {
        return preferenceMap[style]
    }

    /**
     * Calls update on each loader in the config's order on the calling thread. It only logs
     * per-loader and total durations and does not touch the map itself.
     */
    fun loadData(params: HomePageRequestParams, config: HomePagePreferenceConfig) {
        val start: Long = System.currentTimeMillis()
        for (loader: HomePagePreferenceHandler in config.entityLoaders) {
            val subStart: Long = System.currentTimeMillis()
            loader.update(params)
            CloudLog.debug(
                TAG,
                "create cost = " + (System.currentTimeMillis() - subStart) + " , loader=" + loader
            )
        }
        CloudLog.debug(
            TAG,
            "loadData cost = " + (System.currentTimeMillis() - start)
        )
    }

    /**
     * Forwards the UI-mode flag to every loader's onVisibilityChanged. The repository's map and
     * observer are not touched here.
     */
    fun onConfigurationChanged(
        currentUiMode: Boolean,
        config: HomePagePreferenceConfig
    ) {
        val start: Long = System.currentTimeMillis()
        val loaders = config.entityLoaders
        for (loader: HomePagePreferenceHandler in loaders) {
            loader.onVisibilityChanged(currentUiMode)
        }
        CloudLog.debug(
            TAG,
            "onConfigurationChanged cost = " + (System.currentTimeMillis() - start)
        )
    }

    companion object {
        private const val TAG = "HomePagePreferenceRepository"
    }
}
