/*
 * Keeps CloudPreference items in a map keyed by key() and publishes the visible ones as
 * PreferenceState.Loaded through stateLiveData. Both update methods hand their work to
 * ExecutorHolder.execute. addPreferences merges by key, while replacePreferences clears the map
 * first and then adds.
 */
package com.heytap.cloud.ui.preference

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import executor.ExecutorHolder
import model.CloudPreference

open class OCloudPreferenceViewModel(application: Application) : AndroidViewModel(application) {

    private val preferenceMap: MutableMap<String, CloudPreference> = mutableMapOf()

    private val mutableStateLiveData = MutableLiveData<PreferenceState>()

    val stateLiveData: LiveData<PreferenceState>
        get() = mutableStateLiveData

    /**
     * Returns the same map object under a read-only type, not a snapshot.
     */
    fun getPreferenceMap(): Map<String, CloudPreference> {
        return preferenceMap
    }

    fun replacePreferences(preferences: List<CloudPreference>) {
        ExecutorHolder.execute {
            clearAndAddPreferences(this, preferences)
        }
    }

    fun addPreferences(preferences: List<CloudPreference>) {
        ExecutorHolder.execute {
            preferenceMap.fillPreferences(preferences)
        }
    }

    /**
     * Order follows first insertion, so after adding [a, b] and then [a2], where a2 has a's key,
     * the published list is [a2, b]; hidden items stay in the map but are left out.
     */
    private fun MutableMap<String, CloudPreference>.fillPreferences(preferences: List<CloudPreference>) {
        for (preference in preferences) {
            preferenceMap[preference.key()] = preference
        }
        mutableStateLiveData.value = PreferenceState.Loaded(this.values.filter { it.isVisible })
    }

    protected fun getAppContext(): Context {
        return getApplication()
    }

    open fun reset() {

    }

    companion object {

        /**
         * Clearing happens in the first executor task, and the new items are filled in a second
         * task scheduled by addPreferences.
         */
        private fun clearAndAddPreferences(
            target: OCloudPreferenceViewModel,
            preferences: List<CloudPreference>
        ) {
            target.preferenceMap.clear()
            target.addPreferences(preferences)
        }
    }

}
