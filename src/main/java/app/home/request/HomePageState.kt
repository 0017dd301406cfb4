/*
 * Models the home page load result: loading, empty, error, or success carrying the preference
 * entities to show.
 */
package app.home.request

import preference.entity.PreferenceEntity

sealed class HomePageState {

    object Loading : HomePageState()

    object Empty : HomePageState()

    object Error : HomePageState()

    data class Success(
        val preferenceEntities: List<PreferenceEntity>
    ) : HomePageState()
}
