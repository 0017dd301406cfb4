package preference.entity

import ui.list.DiffItem

/**
 * Entity for holding data for preference item.
 */
abstract class PreferenceEntity : DiffItem {
    abstract val tag: String
    abstract val title: CharSequence?
    abstract val isVisible: Boolean

    /** The title as the row shows it. */
    open val title2: CharSequence?
        get() = title

    /**
     * Identity is the style id plus the tag; other item kinds fall back to the interface default.
     */
    override fun areItemsTheSame(newItem: DiffItem) = if (newItem is PreferenceEntity) {
        itemId == newItem.itemId && tag == newItem.tag
    } else {
        super.areItemsTheSame(newItem)
    }

    /**
     * Uses the subclass equals, so data classes compare all constructor properties, including the
     * mutable ones.
     */
    override fun areContentsTheSame(newItem: DiffItem) = this == newItem

    /**
     * No partial-update payload is ever produced.
     */
    override fun getChangePayload(newItem: DiffItem) = false
}
