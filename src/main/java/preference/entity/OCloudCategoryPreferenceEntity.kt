/*
 * Describes a category header row whose list identity is the CATEGORY style value plus its tag,
 * while the info icon and info text flags and text stay mutable.
 */
package preference.entity

import com.heytap.cloud.ui.preference.OCloudPreferenceStyle

/**
 * Entity for holding data for preference category item.
 */
data class OCloudCategoryPreferenceEntity(
    override val tag: String = DEFAULT_TAG,
    override val title: CharSequence? = null,
    override val isVisible: Boolean = true,
    var isInfoIconVisible: Boolean = false,
    var isInfoTextVisible: Boolean = false,
    var infoText: CharSequence = ""
) : PreferenceEntity() {

    /**
     * A computed getter, so it is not a constructor field and takes no part in equals or copy.
     */
    override val itemId get() = OCloudPreferenceStyle.CATEGORY.value

    companion object {
        /**
         * Two rows left on this default tag count as the same item in areItemsTheSame.
         */
        const val DEFAULT_TAG = "OCloudCategoryPreferenceEntity"
    }
}
