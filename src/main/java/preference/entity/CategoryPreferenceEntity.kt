package preference.entity

import com.heytap.cloud.ui.preference.OCloudPreferenceStyle

/**
 * A group header row of a preference list: its title, dividers, the "know more" link and the
 * info icon / text beside the title.
 */
data class CategoryPreferenceEntity(
    override val tag: String = DEFAULT_TAG,
    override val title: CharSequence? = null,
    override val isVisible: Boolean = true,
    var showDivider: Boolean = true,
    var showTopDivider: Boolean = true,
    var inpage: Boolean = false,
    var description: CharSequence = "",
    var showKnowMore: Boolean = false,
    var knowMoreText: CharSequence = "",
    var isInfoIconVisible: Boolean = false,
    var isInfoTextVisible: Boolean = false,
    var infoText: CharSequence = ""
) : PreferenceEntity() {

    override val itemId get() = OCloudPreferenceStyle.CATEGORY.value

    companion object {
        const val DEFAULT_TAG = "CategoryPreferenceEntity"
    }
}
