package homepage.entity

import preference.entity.PreferenceEntity

/**
 * A run of home page rows stored under one style (the sync module cards with their header and
 * tip). The repository shows its rows in its place while it is refreshed; a group published with
 * isRefresh false shows nothing.
 */
data class PreferenceGroupEntity(
    val preferenceList: List<PreferenceEntity> = emptyList(),
    val isRefresh: Boolean = true,
    override val tag: String = "SYNC_MODULE",
    override val title: CharSequence? = "",
) : PreferenceEntity() {

    val preferences: List<PreferenceEntity>
        get() = preferenceList

    override val isVisible: Boolean
        get() = isRefresh

    override val itemId: Int
        get() = tag.hashCode()
}
