/*
 * Describes a blank spacer row of spaceHeight, typed by the SPACE style value, with height
 * defaulting to 0.
 */
package preference.entity

import com.heytap.cloud.ui.preference.OCloudPreferenceStyle

/**
 * Entity for holding data for preference space item.
 */
data class ODalraNiaPreferenceEntity(
    val spaceHeight: Int = 0,
    override val tag: String = DEFAULT_TAG,
    override val title: CharSequence? = null,
    override val isVisible: Boolean = true
) : PreferenceEntity() {

    override val itemId get() = OCloudPreferenceStyle.SPACE.value

    companion object {
        /**
         * Spacers on this default tag match in areItemsTheSame whatever their height; a height
         * change still makes their contents differ.
         */
        const val DEFAULT_TAG = "ODalraNiaPreferenceEntity"
    }
}
