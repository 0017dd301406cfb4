package com.garberex.appcompat.poplist

/**
 * One entry of the UI kit's popup list (COUIPopupListWindow): its title, whether it shows as checked, and its icon
 * (0 for none). Made through its Builder.
 */
class PopupListItem private constructor(val title: String?, val checked: Boolean, val iconId: Int) {

    /** Builds entries; reset() clears what the last entry set, build() makes the entry. */
    class Builder {
        private var title: String? = null
        private var checked = false
        private var iconId = 0

        fun setTitle(title: String?): Builder = apply { this.title = title }

        fun setIsChecked(checked: Boolean): Builder = apply { this.checked = checked }

        fun setIconId(iconId: Int): Builder = apply { this.iconId = iconId }

        fun reset(): Builder = apply {
            title = null
            checked = false
            iconId = 0
        }

        fun build(): PopupListItem = PopupListItem(title, checked, iconId)
    }
}
