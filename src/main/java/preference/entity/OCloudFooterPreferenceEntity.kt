/*
 * Describes a footer row typed by the FOOTER style value; unlike the category entity, its title
 * defaults to an empty string, not null.
 */
package preference.entity

import com.heytap.cloud.ui.preference.OCloudPreferenceStyle

/**
 * Entity for holding data for preference footer item.
 */
data class OCloudFooterPreferenceEntity(
    override val tag: String = DEFAULT_TAG,
    override val title: CharSequence? = "",
    override val isVisible: Boolean = true
) : PreferenceEntity() {

    override val itemId get() = OCloudPreferenceStyle.FOOTER.value

    companion object {
        /**
         * Footers built without a tag share this one, so they match as the same list item.
         */
        const val DEFAULT_TAG = "OCloudFooterPreferenceEntity"
    }

}
